/*
 * Checks that choosing one camera in the saved clips' filters narrows the clip list to that
 * camera's clips. openSavedClips installs Play services, opens the saved clips tab and waits for
 * the "Delivery" clip, after the Google sign-in that the first load asks for. The test then opens
 * the filters, picks "Backyard" and applies them, and reads the result through loaded, because
 * each reload of the list asks to sign in to Google again.
 */
package com.lorvirio.alarmmobile.android.feature.video;

import static com.lorvirio.alarmmobile.android.feature.video.VideoScreenTest.loaded;
import static com.lorvirio.alarmmobile.android.feature.video.VideoScreenTest.openSavedClips;
import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The saved clips' filters, in a run of their own: the clips sign in to Google through the device's Play services, after
 * which a next login in the same run waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SavedClipsFiltersTest {

    @Test
    public void aCameraChosenInTheClipFiltersLeavesOnlyItsClips() throws Exception {
        MainActivity activity = openSavedClips();
        View screen = activity.getWindow().getDecorView();

        tap(described(screen, activity.getString(R.string.saved_video_filters)));
        View cameras = await(() -> shown(screen, R.id.clips_filter_cameras_layout));
        assertNotNull("the clip filters did not open", cameras);
        tap(shown(cameras, "Backyard"));
        tap(shown(activity, activity.getString(R.string.filters_apply)));

        // The condition passes only once "Delivery" is gone and "Motion in the backyard" shows, so
        // a list that still holds every clip, or is empty mid-reload, keeps the wait going.
        assertNotNull("the list does not hold the chosen camera's clips alone",
                loaded(activity, () -> shown(activity, "Delivery") == null ? shown(activity, "Motion in the backyard") : null));
    }
}
