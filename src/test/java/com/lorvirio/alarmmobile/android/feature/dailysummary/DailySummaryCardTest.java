/*
 * Logs in with the demo account, taps the highlights card and then its make-better title, and
 * checks that the advice text shows in the dialog the second tap opens. Each step goes through
 * await, because the card and the dialog appear only once the app has its answer.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The highlights card: opened, it reads the day's summary from the service and offers what would make it better. */
@RunWith(RobolectricTestRunner.class)
public class DailySummaryCardTest {

    @Test
    public void theOpenedCardOffersTheServicesAdvice() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, activity.getString(R.string.highlights))));
        tap(await(() -> shown(activity, activity.getString(R.string.highlights_make_better_title))));

        // The newest dialog is taken to be the advice dialog. This test opens no other dialog, so
        // ShadowDialog.getLatestDialog returns the one the title tap opened.
        Dialog advice = await(ShadowDialog::getLatestDialog);
        assertNotNull(await(() -> shown(advice.getWindow().getDecorView(), "Add a camera to the garage to see more of your day.")));
    }
}
