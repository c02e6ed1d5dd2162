package com.lorvirio.alarmmobile.android.feature.video;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The doorbell from the start: its card opens the call screen, which plays the stream address GetLiveVideoStream gives. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellTest {

    @Test
    public void theDoorbellCardOpensItsLiveStream() throws Exception {
        // the user allows the microphone, which a doorbell's call asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return null;
        });
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity.getWindow().getDecorView(), R.id.video_card_camera_start_glyph)));

        Intent call = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull("the doorbell's call screen did not open", call);
        DoorbellStreamActivity doorbell = Robolectric.buildActivity(DoorbellStreamActivity.class, call).setup().get();

        assertNotNull("the call screen does not play the doorbell", await(() -> shown(doorbell, doorbell.getString(R.string.doorbell_stream_error))));
        assertTrue(opened.contains(DataSource.toDataSource(doorbell, Uri.parse("rtsp://127.0.0.1/cameras/53"))));
    }
}
