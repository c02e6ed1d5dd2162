/*
 * Logs in, opens the video menu, starts the Garden camera's live stream and taps that camera's
 * seasonal button once the stream has run. The Intent recorded for SeasonalOverlayActivity is then
 * used to build that activity separately, because Robolectric does not run activities started
 * through startActivity by itself. The test then waits on the built activity for the service's
 * text naming the Garden camera and for an ImageView holding a BitmapDrawable whose bitmap is 64
 * pixels wide.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shownView;
import static com.lorvirio.alarmmobile.android.host.StandInSession.started;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayActivity;
import com.lorvirio.alarmmobile.android.host.HostSurface;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The seasonal overlay of a camera that streams its frames through the service, from the live video's button, with its overlay pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeasonalOverlayTest {

    @Test
    public void theSeasonalButtonOfAStreamingCameraOpensItsOverlays() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, activity.getString(R.string.menu_video))));
        // The restart and seasonal buttons are both looked up near this view, so every tap stays
        // within the Garden camera's tile.
        View garden = await(() -> shown(activity, "Garden"));
        tap(near(garden, R.id.live_video_restart_glyph));
        // Gives the stream four seconds of wall-clock time before the seasonal button is used; the
        // lambda yields null until the deadline passes, then the Garden view, which ends the wait.
        long streamed = System.currentTimeMillis() + 4000;
        await(() -> System.currentTimeMillis() > streamed ? garden : null);

        tap(near(garden, R.id.video_camera_seasonal_button));
        Intent overlay = started(SeasonalOverlayActivity.class);
        assertNotNull("the seasonal overlay did not open", overlay);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are searched.
        SeasonalOverlayActivity overlays = Robolectric.buildActivity(SeasonalOverlayActivity.class, overlay).setup().get();
        // The expected text names the Garden camera, which shows the overlay was opened for the
        // tapped camera and not for another.
        assertNotNull("the overlay lacks the service's words", await(() -> shown(overlays, "Pick a holiday guest for the Garden camera.")));
        // the first overlay's picture, fetched from the address the service gave (its placeholders are 64 pixels square)
        assertNotNull("no overlay picture shows", await(() -> shownView(overlays.getWindow().getDecorView(), view -> view instanceof ImageView
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() != null
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == 64)));
    }
}
