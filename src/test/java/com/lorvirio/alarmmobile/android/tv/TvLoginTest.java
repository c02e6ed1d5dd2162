/*
 * End-to-end tests of a TV that signs in with a code and then runs its live camera view. The
 * helper liveViewStreamingTheGarden does the shared setup. It leaves touch mode, starts the
 * service, reads the six-character code and posts it with the demo credentials to the service's
 * /tv page. It then builds the live view from the intent the login screen starts and waits until
 * the Garden camera streams. Its controller is kept in the static liveView, so @After can end the
 * streams. Remote keys go through the window's ViewRootImpl, and the pan-tilt cases read what the
 * service prints by swapping System.out for a buffer.
 */
package com.lorvirio.alarmmobile.android.tv;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.pass;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.host.HostActivity;
import com.lorvirio.alarmmobile.android.host.HostResources;
import com.lorvirio.alarmmobile.android.tv.activity.LiveTvVideoActivity;
import com.lorvirio.alarmmobile.android.tv.activity.TvLoginActivity;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.sectoralarm.sectoradc.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A TV signs in with a code that its user signs in on the service's web page, then starts its live view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostActivity.class, HostResources.class})
public class TvLoginTest {

    /** The case's live view, which a TV leaves when it is done (its streams end, so none goes on into the next case). */
    private static ActivityController<LiveTvVideoActivity> liveView;

    // Runs after every case, and can also be called directly by a test.
    @After
    public void leaveTheLiveView() {
        // The null check makes a second call a no-op, so a case that calls this itself is not torn
        // down twice when @After runs.
        if (liveView != null) {
            // Runs the lifecycle in the platform's order, pause, then stop, then destroy, so the
            // activity's own teardown ends its streams.
            liveView.pause().stop().destroy();
            liveView = null;
        }
    }

    @Test
    public void theTvShowsACodeAndOnceItIsSignedInOpensTheLiveView() throws Exception {
        // The helper's asserts are the whole test: a shown code, the page's reply, the live view
        // starting and the Garden camera streaming.
        liveViewStreamingTheGarden();
    }

    @Test
    public void theCentreKeyOpensTheStreamingCameraFullScreenAndBackLeavesIt() throws Exception {
        // Each case gets a freshly signed-in live view from the helper rather than reusing one
        // from an earlier case.
        LiveTvVideoActivity video = liveViewStreamingTheGarden();
        key(video, KeyEvent.KEYCODE_DPAD_DOWN); // from the first camera's frame to the Garden's, below it
        key(video, KeyEvent.KEYCODE_DPAD_CENTER);
        LiveVideoFrame single = video.findViewById(R.id.live_video_single_frame);
        // The single frame is the full-screen view, and it becomes visible only once the centre
        // key has chosen a camera.
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals("Garden", single.getCamera().getCameraDescription());
        key(video, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, single.getVisibility());
        // After Back, focus must return to frame 3, the one the Garden camera fills in the grid,
        // not stay on the hidden full-screen frame.
        assertEquals(video.findViewById(R.id.live_video_frame_3), video.getCurrentFocus());
    }

    @Test
    public void aPresetChosenInTheFullScreenMenuTurnsThePanTiltCamera() throws Exception {
        LiveTvVideoActivity video = liveViewStreamingTheGarden();
        key(video, KeyEvent.KEYCODE_DPAD_DOWN);
        key(video, KeyEvent.KEYCODE_DPAD_CENTER);
        key(video, KeyEvent.KEYCODE_MENU);
        // The menu is found by its entry text, and a null here means the full-screen menu has no
        // preset section.
        assertNotNull("the menu offers no presets", shown(video, "Pan and tilt presets"));
        key(video, KeyEvent.KEYCODE_DPAD_DOWN); // past Select account
        key(video, KeyEvent.KEYCODE_DPAD_CENTER);
        key(video, KeyEvent.KEYCODE_DPAD_DOWN); // past Gate
        // The service reports camera moves on System.out, so the console is kept, a buffer with
        // autoflush is swapped in and the finally block restores the console even if the assert
        // throws.
        PrintStream console = System.out;
        ByteArrayOutputStream service = new ByteArrayOutputStream();
        System.setOut(new PrintStream(service, true));
        try {
            key(video, KeyEvent.KEYCODE_DPAD_CENTER);
            // Polls the captured text until the service reports the Patio preset for the Garden
            // camera.
            assertNotNull("the camera did not turn", await(() -> service.toString().contains("Garden camera turns to Patio") ? service : null));
        } finally {
            System.setOut(console);
        }
        // Choosing a preset must close the preset list.
        assertEquals(View.GONE, video.findViewById(R.id.live_video_presets_list).getVisibility());
    }

    @Test
    public void anArrowPressedOnceInTheFullScreenTurnsThePanTiltCameraOnce() throws Exception {
        LiveTvVideoActivity video = liveViewStreamingTheGarden();
        key(video, KeyEvent.KEYCODE_DPAD_DOWN);
        key(video, KeyEvent.KEYCODE_DPAD_CENTER);
        PrintStream console = System.out;
        ByteArrayOutputStream service = new ByteArrayOutputStream();
        System.setOut(new PrintStream(service, true));
        try {
            // A single right-arrow press, sent down and up through key, should give exactly one
            // move to position 75,50.
            key(video, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertNotNull("the camera did not turn", await(() -> service.toString().contains("Garden camera turns to 75,50") ? service : null));
            // Keeps capturing for another two seconds, so a repeated move would still be recorded
            // before the count below.
            pass(2000);
        } finally {
            System.setOut(console);
        }
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one is
        // the number of matches; one report gives two parts and a count of 1.
        assertEquals("the camera turned more than once", 1, service.toString().split("Garden camera turns to", -1).length - 1);
    }

    @Test
    public void aTvThatCouldNotReachTheServiceSignsInWithoutANewCodeOnceItCanAgain() throws Exception {
        liveViewStreamingTheGarden();
        // Called here to end the first live view's streams before the restart; @After then finds
        // liveView null and skips it.
        leaveTheLiveView(); // the TV is turned off
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // The working request processor is saved so it can be put back once the outage part of the
        // case is over.
        IRequestProcessor service = app.getRequestProcessor();
        int nobody;
        // Port 0 makes the system pick a free port, and try-with-resources closes the socket
        // again, so nothing listens at that address afterwards.
        try (ServerSocket free = new ServerSocket(0)) {
            nobody = free.getLocalPort();
        }
        // turned on while the network is down: the sign-in with the stored token can't reach the service
        app.setRequestProcessor(new RequestProcessor("http://127.0.0.1:" + nobody, app, new OffSiteRequestProcessorImpl(app)));
        TvLoginActivity offline = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        // The expected error text is resolved from resources, so the comparison follows the app's
        // wording.
        String failed = offline.getString(R.string.login_dialog_error);
        assertNotNull("the sign-in did not fail", await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? failed : null));
        // The failed login screen is finished before the next one is built, so only one
        // TvLoginActivity is running.
        offline.finish();

        // turned on again with the network back
        app.setRequestProcessor(service);
        TvLoginActivity tv = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        // The intent is awaited instead of read at once, because the login started by onCreate
        // completes asynchronously.
        Intent live = await(() -> shadowOf(tv).getNextStartedActivity());
        assertNotNull("the TV asks to be signed in with a new code", live);
        // Reaching LiveTvVideoActivity shows that the stored token was still used after the
        // failure, without a new code being asked for.
        assertEquals(LiveTvVideoActivity.class.getName(), live.getComponent().getClassName());
    }

    @Test
    public void theCentreKeyChoosesTheAccountThatTheAccountListFirstOpensOn() throws Exception {
        LiveTvVideoActivity video = liveViewStreamingTheGarden();
        key(video, KeyEvent.KEYCODE_MENU);
        key(video, KeyEvent.KEYCODE_DPAD_CENTER); // Select account
        // The account list is a separate view, expected to be visible once Select account is
        // chosen.
        View accounts = video.findViewById(R.id.live_video_unit_list);
        assertEquals(View.VISIBLE, accounts.getVisibility());
        key(video, KeyEvent.KEYCODE_DPAD_CENTER); // Home, the system shown
        // One centre press on the entry the list opens on chooses that account and closes the
        // list.
        assertEquals(View.GONE, accounts.getVisibility());
    }

    /** Presses and releases a key of the remote through the TV's window, as a TV does. */
    private static void key(LiveTvVideoActivity video, int code) throws Exception {
        // getViewRootImpl is a hidden method and is reached by reflection; through it, keys pass
        // the window's input stages, where arrow keys move focus.
        Object window = View.class.getMethod("getViewRootImpl").invoke(video.getWindow().getDecorView());
        // A fresh ACTION_DOWN and then ACTION_UP are dispatched for each press, so every call to
        // key is one full press and release.
        window.getClass().getMethod("dispatchInputEvent", InputEvent.class).invoke(window, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        window.getClass().getMethod("dispatchInputEvent", InputEvent.class).invoke(window, new KeyEvent(KeyEvent.ACTION_UP, code));
        // Waits 500 ms after each press so that focus changes and any work the press started can
        // finish before the next step.
        pass(500);
    }

    /** A TV (out of touch mode) signed in with its code, its live view streaming the Garden camera. */
    private static LiveTvVideoActivity liveViewStreamingTheGarden() throws Exception {
        // Leaves touch mode before any activity is built, so views can take focus from the
        // remote's keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Sets the static flag on the HostResources shadow registered in @Config before the TV's
        // screens are built.
        HostResources.television = true;
        // startService returns the service's base address, which the form post below uses.
        String service = startService();
        TvLoginActivity tv = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        TextView code = tv.findViewById(R.id.activate_tv_verification_code);
        // The code is awaited until it has exactly six characters, so a half-filled or placeholder
        // value is never posted.
        assertNotNull("no code shown", await(() -> code.getText().length() == 6 ? code : null));

        // Plays the user's part: posts the shown code and the demo credentials, form-encoded, to
        // the service's /tv page.
        String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(service + "/tv"))
                .POST(HttpRequest.BodyPublishers.ofString("VerificationCode=" + code.getText() + "&Username=demo&Password=demo-pass"))
                .build(), HttpResponse.BodyHandlers.ofString()).body();
        // The page's reply is compared as the exact XML string.
        assertEquals("<tv s=\"true\" em=\"The TV is signed in.\"/>", page);

        // the TV's next poll gets the seamless login token and logs in with it
        Intent live = await(() -> shadowOf(tv).getNextStartedActivity());
        // The started intent must name LiveTvVideoActivity; if the poll never started an activity,
        // live is null and this line throws.
        assertEquals(LiveTvVideoActivity.class.getName(), live.getComponent().getClassName());
        // The controller is stored in the static field so @After can end this activity's streams;
        // windowFocusChanged(true) gives the window focus, so key presses reach its views.
        liveView = Robolectric.buildActivity(LiveTvVideoActivity.class, live).setup().windowFocusChanged(true);
        // Reads the built activity from the stored controller, for the streaming checks and to
        // return to the caller.
        LiveTvVideoActivity video = liveView.get();
        // a camera that sends pictures (no RTSP) is tried at each of its addresses: the service relays the Garden camera's,
        // while no address of the Google camera answers here, and the view says so
        String entrance = video.getString(R.string.live_video_cant_connect_to, "Entrance");
        // The Entrance camera's failure message is awaited first, so the streaming check below
        // only starts after the view has finished trying that camera.
        assertNotNull("the live view did not finish trying the Entrance camera", await(() -> shown(video, entrance)));
        assertNotNull("the Garden camera does not stream", await(() -> {
            // Each poll checks all four grid frames, because the Garden camera's frame position is
            // not assumed here.
            for (int frame : new int[] {R.id.live_video_frame_1, R.id.live_video_frame_2, R.id.live_video_frame_3, R.id.live_video_frame_4}) {
                LiveVideoFrame shown = video.findViewById(frame);
                // The frame must have a camera named Garden and be streaming; a frame that only
                // shows the camera without streaming does not count.
                if (shown.getCamera() != null && "Garden".equals(shown.getCamera().getCameraDescription()) && shown.isStreaming()) {
                    return shown;
                }
            }
            // No frame matched on this poll, so null makes await try again.
            return null;
        }));
        // Returned to the caller with the Garden camera streaming, ready for the key presses each
        // case sends.
        return video;
    }
}
