/*
 * One test opts a camera into community watch. It goes from the video menu to video settings,
 * which it finds by content description, then to Community Watch and the Backyard camera, chooses
 * opt in and presses done. It then waits until the Backyard row in the list shows the opt-in text.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Community watch from the video settings: the service's cameras with their choice, one opted in and shown so. */
@RunWith(RobolectricTestRunner.class)
public class CommunityWatchTest {

    @Test
    public void aCameraOptedInShowsItsChoice() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, activity.getString(R.string.menu_video))));
        // The settings control is matched by its content description rather than by shown text.
        tap(await(() -> described(activity.getWindow().getDecorView(), activity.getString(R.string.video_settings))));
        tap(await(() -> shown(activity, "Community Watch")));
        tap(await(() -> shown(activity, "Backyard")));
        tap(await(() -> shown(activity, activity.getString(R.string.community_watch_opt_in))));
        tap(shown(activity, activity.getString(R.string.done)));

        // Read once from resources so the polled check compares against the same text each round.
        String optedIn = activity.getString(R.string.community_watch_opt_in);
        assertNotNull("the camera's new choice is not listed", await(() -> {
            // the list's row, not the choice screen's title
            TextView camera = shown(activity.findViewById(R.id.fragment_container), "Backyard");
            // near looks for the camera_permission view relative to the found row, to read that
            // row's choice.
            TextView choice = camera == null ? null : near(camera, R.id.camera_permission);
            // contentEquals compares the TextView's CharSequence as text, whatever its type.
            return choice != null && optedIn.contentEquals(choice.getText()) ? choice : null;
        }));
        // Some entry still shows the not-set text, so the choice was not applied to all cameras.
        assertNotNull(shown(activity, activity.getString(R.string.community_watch_opt_in_not_set)));
    }
}
