/*
 * Drives the video settings through the UI after a login: deleting a camera group, deleting one
 * that stays checked across a pause and resume, installing a camera found on the network, setting
 * a camera's resolution, and signing in to Google and out. Every test starts from
 * openVideoSettings, and each step waits for its target before tapping it. The Google test
 * installs Play services before logging in, so that GoogleCameraTest.runForResult can answer the
 * sign-in request with a signed-in result.
 */
package com.lorvirio.alarmmobile.android.feature.video;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.sectoralarm.sectoradc.R;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The video settings from the start, on the host's screen: a camera's resolution, the stand-in's camera groups, installing a camera it finds on the network (and going past its recording rules), and signing in to Google and out in the Nest settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class VideoSettingsTest {

    /**
     * Edit mode, a check on "Garden", then Delete, which is found by its description. The last
     * wait also requires "Outside", so a list emptied of every group does not pass.
     */
    @Test
    public void deletingACameraGroupLeavesTheOthers() throws Exception {
        MainActivity activity = openVideoSettings();
        View screen = activity.getWindow().getDecorView();
        tap(await(() -> shown(activity, "Camera groups")));

        tap(await(() -> shown(activity, activity.getString(R.string.edit))));
        tap(await(() -> shown(activity, "Garden")));
        tap(described(screen, activity.getString(R.string.delete)));

        assertNotNull("the group was not deleted", await(() -> shown(activity, "Garden") == null ? shown(activity, "Outside") : null));
    }

    @Test
    public void aGroupCheckedBeforeLeavingTheAppIsDeletedOnComingBack() throws Exception {
        MainActivity activity = openVideoSettings();
        View screen = activity.getWindow().getDecorView();
        tap(await(() -> shown(activity, "Camera groups")));

        tap(await(() -> shown(activity, activity.getString(R.string.edit))));
        tap(await(() -> shown(activity, "Garden")));
        // the user switches to another app and back, Garden still checked
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // These five calls replay, in the order the system uses, an activity that is left and
        // shown again; Garden's check has to survive them for Delete to remove it.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        tap(await(() -> described(screen, activity.getString(R.string.delete))));

        assertNotNull("the checked group was not deleted", await(() -> shown(activity, "Garden") == null ? shown(activity, "Outside") : null));
        activity.onBackPressed(); // the groups' screen ends, and with it its state
    }

    @Test
    public void aCameraFoundOnTheNetworkIsInstalled() throws Exception {
        MainActivity activity = openVideoSettings();
        View screen = activity.getWindow().getDecorView();
        tap(await(() -> shown(activity, activity.getString(R.string.video_settings_add_video_device))));
        tap(await(() -> shown(activity, "Indoor camera")));
        tap(await(() -> shown(activity, activity.getString(R.string.camera_installations_skip))));

        tap(await(() -> shown(screen, R.id.camera_name_card_select_button)));
        ((EditText) await(() -> shown(screen, R.id.camera_name_card_edit_text))).setText("Hall camera");
        tap(shown(activity, activity.getString(R.string.camera_installations_next)));
        // installed, the camera goes on to its recording rules, which Done leaves
        tap(await(() -> shown(screen, R.id.next_button)));
        tap(await(() -> shown(activity, activity.getString(R.string.camera_installations_done))));

        assertNotNull("the camera was not installed", await(() -> shown(activity, activity.getString(R.string.camera_installations_installation_complete))));
    }

    @Test
    public void aResolutionChosenForACameraShowsOnItsRow() throws Exception {
        MainActivity activity = openVideoSettings();
        tap(await(() -> shown(activity, "Resolution")));
        tap(await(() -> shown(activity, "Driveway")));
        // The resolution choices show in a dialog, so the lambda returns null until a dialog
        // exists and then searches that dialog's window, not the activity's.
        tap(await(() -> ShadowDialog.getLatestDialog() == null ? null
                : shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.live_video_res_low))));

        // The text is read from the row_setting view found through near from the Driveway label,
        // after the dialog's choice has been made.
        TextView setting = near(shown(activity, "Driveway"), R.id.row_setting);
        assertEquals("the row does not show the resolution chosen", activity.getString(R.string.live_video_res_low), setting.getText().toString());
    }

    @Test
    public void signingInWithGoogleShowsTheAccountsSettingsUntilItSignsOut() throws Exception {
        PlayServices.install(RuntimeEnvironment.getApplication());
        MainActivity activity = openVideoSettings();
        tap(await(() -> shown(activity, "Nest settings")));
        tap(await(() -> shown(activity, activity.getString(R.string.common_signin_button_text_long))));
        // runForResult takes the sign-in the tap started and hands its result back to the
        // activity, which then shows the signed-in rows.
        GoogleCameraTest.runForResult(activity);

        assertNotNull("the signed-in rows do not show", await(() -> shown(activity, activity.getString(R.string.nest_other_login_access))));
        assertNotNull("the account does not show", shown(activity, "demo@example.com"));
        tap(shown(activity, activity.getString(R.string.nest_sign_out)));
        // Signing out asks again in a dialog whose button carries the same label, so the search is
        // limited to that dialog's window to avoid tapping the screen's button a second time.
        tap(await(() -> ShadowDialog.getLatestDialog() == null ? null
                : shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.nest_sign_out))));
        assertNotNull("not signed out", await(() -> shown(activity, activity.getString(R.string.nest_google_account_sign_in_info))));

        // Play services signed the app out too: asked for a token, they answer at once that it must sign in again
        AlarmMobile app = AlarmMobile.getApplicationInstance();
        // The token is requested on another thread; getNow(null) stays null until that call
        // completes, so await polls until an answer is there, and the answer is then compared.
        CompletableFuture<String> token = CompletableFuture.supplyAsync(
                () -> app.getGoogleSignInManager().getGoogleSignInTokenAsync(app.getNestPropertiesManager().getClientId()));
        assertEquals("", await(() -> token.getNow(null)));
    }

    /**
     * Logs in, opens the video menu and then the settings found by their description; it returns
     * without waiting for any settings row, so each test awaits its own first row.
     */
    private static MainActivity openVideoSettings() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, activity.getString(R.string.menu_video))));
        tap(await(() -> described(activity.getWindow().getDecorView(), activity.getString(R.string.video_settings))));
        return activity;
    }
}
