/*
 * Logs in, opens a recipient from the ambient drawer item, taps the feeling entry inside her
 * feeling tile and waits for a no-report view to appear. The label is searched only inside the
 * tile because the same text can appear elsewhere on the page.
 */
package com.lorvirio.alarmmobile.android.feature.ambient;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A care recipient's feeling history: today's report, then her earlier days without one in a card of their own. */
@RunWith(RobolectricTestRunner.class)
public class AmbientFeelingHistoryTest {

    @Test
    public void aRecipientsFeelingHistoryShowsHerDaysWithoutAReport() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.ambient)));
        tap(await(() -> shown(activity, "Grandma Rose")));
        // The tile is awaited by id first, since it appears only once the recipient's page has
        // loaded.
        View tile = await(() -> shown(activity.getWindow().getDecorView(), R.id.feeling_tile));
        tap(shown(tile, activity.getString(R.string.ambient_feeling)));

        // Any view with the no-report id passes, so a single day without a report is enough for
        // the check.
        assertNotNull("her days without a report are not shown", await(() -> shown(activity.getWindow().getDecorView(), R.id.no_report)));
    }
}
