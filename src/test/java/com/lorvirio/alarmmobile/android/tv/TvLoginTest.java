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
        // a camera that sends pictures (no RTSP) is tried at each of its addresses; none answers here, and the view says so
        String garden = video.getString(R.string.live_video_cant_connect_to, "Garden");
        assertNotNull("the live view did not finish trying the Garden camera", await(() -> shown(video, garden)));
    }
}
