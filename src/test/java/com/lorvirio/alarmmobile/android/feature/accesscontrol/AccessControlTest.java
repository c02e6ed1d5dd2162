/*
 * Logs in, opens access control from the dashboard, buzzes one reader open and watches that
 * reader's status text turn to unlocked and then back to locked. The status view is taken from the
 * reader's row once, so both waits read the same view while later polls update it.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Access control from the start: buzzing a reader open unlocks its door, as the next poll reports, until it locks again. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlTest {

    @Test
    public void buzzingAReaderOpenUnlocksItUntilItLocksAgain() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, activity.getString(R.string.menu_access_control))));
        View readers = await(() -> shown(activity.getWindow().getDecorView(), R.id.open_close_recycler_view));
        // The row is the parent of the reader's name label, and it is the tap target that opens
        // the reader's actions.
        View reader = (View) await(() -> shown(readers, "Lobby door")).getParent();

        tap(reader);
        tap(await(() -> shown(activity, activity.getString(R.string.reader_buzz_open))));

        TextView status = reader.findViewById(R.id.device_status_text);
        String unlocked = activity.getString(R.string.unlocked);
        // Order matters: the second wait starts only after the unlocked text was seen, so a reader
        // that never unlocks fails on the first check, not the second.
        assertNotNull("the reader was not unlocked", await(() -> unlocked.contentEquals(status.getText()) ? status : null));
        String locked = activity.getString(R.string.locked);
        assertNotNull("the reader was not locked again", await(() -> locked.contentEquals(status.getText()) ? status : null));
    }
}
