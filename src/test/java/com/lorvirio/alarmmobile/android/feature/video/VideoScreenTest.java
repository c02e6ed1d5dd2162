package com.lorvirio.alarmmobile.android.feature.video;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.started;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.GoogleRequestAccessHolderActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.sectoralarm.sectoradc.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The video screen and full screen from the start: the stand-in's two cameras, their saved clips and their recordings,
 * on the host's screen (its toolbar holds the saved clips' commands).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class VideoScreenTest {

    @Test
    public void theVideoCardsTitleOpensTheCamerasAndTheirTabs() throws Exception {
        MainActivity activity = openVideoScreen();

        assertNotNull("the live tab lacks the second camera", await(() -> shown(activity, "Backyard")));
        assertNotNull("the screen has no saved clips tab", shown(activity, activity.getString(R.string.video_saved)));
    }

    @Test
    public void theFullScreenButtonPlaysTheCamerasFullScreen() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity.getWindow().getDecorView(), R.id.video_camera_fullscreen_button)));

        Intent fullScreen = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull("full screen did not open", fullScreen);
        Activity landscape = Robolectric.buildActivity(Class.forName(fullScreen.getComponent().getClassName()).asSubclass(Activity.class), fullScreen)
                .setup().get();
        assertNotNull("full screen does not play the camera", await(() -> shown(landscape, "Can't connect to Driveway.")));
    }

    @Test
    public void playingTheContinuousRecordingOpensItsStream() throws Exception {
        MainActivity activity = openTab(R.string.continuous_recording, 2);
        TextView timelineStart = activity.findViewById(R.id.timeline_scrubber_clip_start_date);
        await(() -> timelineStart.length() > 0 ? timelineStart : null);

        tap(shown(activity.getWindow().getDecorView(), R.id.svr_camera_start_glyph));

        // the recording's address is on this machine, where no camera answers
        String cantPlay = activity.getString(R.string.continuous_recording_rtsp_error);
        assertEquals(cantPlay, String.valueOf(await(() -> cantPlay.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? cantPlay : null)));
    }

    /** Opens the saved clips, once they have loaded. */
    static MainActivity openSavedClips() throws Exception {
        PlayServices.install(RuntimeEnvironment.getApplication());
        MainActivity activity = openTab(R.string.video_saved, 1);
        assertNotNull("the saved clips did not load", loaded(activity, () -> shown(activity, "Delivery")));
        // the Google camera's clips end in the invitation to its home, as a user sees it before going on
        assertNotNull("the Google camera's clips were not asked for", started(GoogleRequestAccessHolderActivity.class));
        return activity;
    }

    /**
     * Awaits the clips that the list shows; with each load the app asks for the Google camera's clips too, for which it
     * signs in to Google (the list's other clips may show first), as a user does.
     */
    static View loaded(MainActivity activity, Supplier<View> clips) throws Exception {
        ShadowActivity.IntentForResult asked = await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
            if (started != null && started.requestCode < 0) {
                shadowOf(activity).getNextStartedActivityForResult();
                return null;
            }
            return started;
        });
        assertNotNull("the app did not sign in to Google for the Google camera's clips", asked);
        GoogleCameraTest.runForResult(activity);
        return await(clips);
    }

    /** Opens the video screen's tab of that title, the pager's page at that position. */
    private static MainActivity openTab(int title, int position) throws Exception {
        MainActivity activity = openVideoScreen();
        tap(shown(activity, activity.getString(title)));
        ViewPager pager = (ViewPager) shown(activity.getWindow().getDecorView(), R.id.view_pager);
        assertNotNull("the tab did not open", await(() -> pager.getCurrentItem() == position ? pager : null));
        return activity;
    }

    private static MainActivity openVideoScreen() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, activity.getString(R.string.menu_video))));
        assertNotNull("the video screen did not open", await(() -> shown(activity, "Driveway")));
        return activity;
    }
}
