package com.lorvirio.alarmmobile.android.feature.video;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.started;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.GoogleRequestAccessHolderActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A Google camera: the app signs in to Google, and an account that is no member of the camera's Google home is told what to do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GoogleCameraTest {

    @Test
    public void playingAGoogleCameraSignsInAndShowsTheInvitationToItsHome() throws Exception {
        PlayServices.install(RuntimeEnvironment.getApplication());
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, activity.getString(R.string.menu_video))));
        tap(near(await(() -> shown(activity, "Entrance")), R.id.live_video_restart_glyph));

        runForResult(activity);

        Intent access = started(GoogleRequestAccessHolderActivity.class);
        Activity screen = Robolectric.buildActivity(GoogleRequestAccessHolderActivity.class, access).setup().get();
        assertNotNull(shown(screen, "You are invited to a home"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.goto_home_button).getVisibility());
    }

    @Test
    public void anAccountNeitherMemberNorInvitedIsOnlyToldToAskForAccess() {
        Activity screen = Robolectric.buildActivity(GoogleRequestAccessHolderActivity.class,
                new Intent().putExtra("BUNDLE_KEY_IS_MEMBER", false).putExtra("BUNDLE_KEY_IS_INVITED", false)).setup().get();

        assertNotNull(shown(screen, "Ask for access in the Google Home app"));
        assertEquals(View.GONE, screen.findViewById(R.id.goto_home_button).getVisibility());
        assertNotNull(shown(screen, "Finish"));
    }

    /**
     * Runs the activity the caller started for a result, as the system does, and hands its result back once it
     * finishes; the request that Google sign-in sends to Play services is answered by the device's Play services.
     */
    static void runForResult(Activity caller) throws Exception {
        // activities started without asking for a result (the first login's tutorial, however late) are passed over
        ShadowActivity.IntentForResult request = await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            return started != null && started.requestCode >= 0 ? started : null;
        });
        Intent signedIn = PlayServices.signIn(request.intent);
        if (signedIn != null) {
            shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, signedIn);
            return;
        }
        Activity started = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class),
                request.intent).setup().get();
        runForResult(started);
        await(() -> started.isFinishing() ? started : null);
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }
}
