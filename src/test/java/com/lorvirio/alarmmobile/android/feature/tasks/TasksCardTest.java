/*
 * Logs in, opens the Set up scenes task's dialog from the tasks card and marks the task complete,
 * then waits for that row to leave the card while the other task stays.
 */
package com.lorvirio.alarmmobile.android.feature.tasks;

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

/** The dashboard's tasks card: the service's tasks, one marked complete from its dialog leaves the card. */
@RunWith(RobolectricTestRunner.class)
public class TasksCardTest {

    @Test
    public void aTaskMarkedCompleteLeavesTheCard() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        assertNotNull("the tasks card is not shown", await(() -> shown(activity, "Review user codes and logins")));
        tap(shown(activity, "Set up scenes"));
        // ShadowDialog returns the most recently shown dialog or null, so the wait ends once the
        // task's dialog exists.
        Dialog task = await(ShadowDialog::getLatestDialog);
        // The mark-complete button is searched for in the dialog's own window, which is separate
        // from the activity's views.
        tap(shown(task.getWindow().getDecorView(), activity.getString(R.string.task_dialog_mark_complete)));

        // The lambda returns the activity only when the task's text can no longer be found.
        assertNotNull("the completed task is still on the card", await(() -> shown(activity, "Set up scenes") == null ? activity : null));
        assertNotNull(shown(activity, "Review user codes and logins"));
    }
}
