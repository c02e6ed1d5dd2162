package com.lorvirio.alarmmobile.android.feature.video;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Live video from the start: the video card plays a camera from the stream address and session token the service gives. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    @Test
    public void playingACameraOnTheVideoCardOpensItsStreamAddress() throws Exception {
        // the host's player knows no stream: it records the address it was given and fails, as with a camera out of reach
        List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return null;
        });
        MainActivity activity = logIn("demo", "demo-pass");
        View card = activity.findViewById(R.id.container_video_card);

        // the card shows all cameras: play them all
        tap(await(() -> {
            View playAll = card.findViewById(R.id.live_video_play_all_glyph);
            return playAll != null && playAll.isShown() ? playAll : null;
        }));

        assertNotNull("the player did not report the camera out of reach", await(() -> shown(card, "Can't connect to Driveway.")));
        assertTrue(opened.contains(DataSource.toDataSource(activity, Uri.parse("rtsp://127.0.0.1/cameras/51?token=camera-session-51"))));
    }
}
