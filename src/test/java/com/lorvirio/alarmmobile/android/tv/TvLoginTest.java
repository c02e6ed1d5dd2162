package com.lorvirio.alarmmobile.android.tv;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.tv.activity.LiveTvVideoActivity;
import com.lorvirio.alarmmobile.android.tv.activity.TvLoginActivity;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;
import com.sectoralarm.sectoradc.R;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A TV signs in with a code that its user signs in on the service's web page, then starts its live view. */
@RunWith(RobolectricTestRunner.class)
public class TvLoginTest {

    @Test
    public void theTvShowsACodeAndOnceItIsSignedInOpensTheLiveView() throws Exception {
        String service = startService();
        TvLoginActivity tv = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        TextView code = tv.findViewById(R.id.activate_tv_verification_code);
        assertNotNull("no code shown", await(() -> code.getText().length() == 6 ? code : null));

        String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(service + "/tv"))
                .POST(HttpRequest.BodyPublishers.ofString("VerificationCode=" + code.getText() + "&Username=demo&Password=demo-pass"))
                .build(), HttpResponse.BodyHandlers.ofString()).body();
        assertEquals("<tv s=\"true\" em=\"The TV is signed in.\"/>", page);

        // the TV's next poll gets the seamless login token and logs in with it
        Intent live = await(() -> shadowOf(tv).getNextStartedActivity());
        assertEquals(LiveTvVideoActivity.class.getName(), live.getComponent().getClassName());
        LiveTvVideoActivity video = Robolectric.buildActivity(LiveTvVideoActivity.class, live).setup().get();
        // a camera that sends pictures (no RTSP) is tried at each of its addresses: the service relays the Garden camera's,
        // while no address of the Google camera answers here, and the view says so
        String entrance = video.getString(R.string.live_video_cant_connect_to, "Entrance");
        assertNotNull("the live view did not finish trying the Entrance camera", await(() -> shown(video, entrance)));
        assertNotNull("the Garden camera does not stream", await(() -> {
            for (int frame : new int[] {R.id.live_video_frame_1, R.id.live_video_frame_2, R.id.live_video_frame_3, R.id.live_video_frame_4}) {
                LiveVideoFrame shown = video.findViewById(frame);
                if (shown.getCamera() != null && "Garden".equals(shown.getCamera().getCameraDescription()) && shown.isStreaming()) {
                    return shown;
                }
            }
            return null;
        }));
    }
}
