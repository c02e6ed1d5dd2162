/*
 * Logs in, taps the reminder card's Start test action, and waits for the result text to replace
 * it.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders;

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

/** The dashboard's reminder card: the service's reminder, its action started, shows how it went. */
@RunWith(RobolectricTestRunner.class)
public class SystemRemindersCardTest {

    @Test
    public void startingTheReminderShowsItsResult() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, "Start test")));

        assertNotNull("the reminder's result is not shown", await(() -> shown(activity, "System test passed")));
        // Once the result shows, the Start test action must be gone, so the card replaced it
        // rather than adding the result beside it.
        assertNull(shown(activity, "Start test"));
    }
}
