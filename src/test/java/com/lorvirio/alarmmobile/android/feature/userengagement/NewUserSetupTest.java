package com.lorvirio.alarmmobile.android.feature.userengagement;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.startService;
import static com.lorvirio.alarmmobile.android.host.StandInSession.started;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.sectoralarm.sectoradc.R;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user-engagement wizard: an account's first login goes through new user setup to the dashboard; a login on a new
 * phone, while another phone gets the account's push notifications and geo-services, through the app settings migration.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserSetupTest {

    /** Taps the button with that text once the page shows it. */
    private static void press(View page, String button) throws InterruptedException {
        // Waits for the button to appear, since each press may bring in the next page after a
        // delay.
        TextView shown = await(() -> shown(page, button));
        assertNotNull("the page shows no " + button, shown);
        tap(shown);
    }

    /** Starts the service, with the phone's Play services and its location allowed. */
    private static void startPhone() throws IOException {
        // Play services are installed before the service starts, and the permissions are granted
        // up front so no prompt appears.
        PlayServices.install(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        startService();
    }

    /** Logs in on the login screen as a user does and returns the login screen, which has started the wizard. */
    private static LoginActivity logIn(String user) throws InterruptedException {
        // setup runs the activity through create, start and resume, so its views exist before the
        // fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText("demo-pass");
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** The wizard the login started, shown. */
    private static ActivityController<UserEngagementWizardActivity> wizard(Intent setup) {
        // The login must have started the wizard. Any other started activity fails here.
        assertEquals(UserEngagementWizardActivity.class.getName(), setup.getComponent().getClassName());
        return Robolectric.buildActivity(UserEngagementWizardActivity.class, setup).setup();
    }

    @Test
    public void aNewUserGoesThroughSetupToTheDashboard() throws Exception {
        startPhone();
        LoginActivity login = logIn("newuser");
        // Waits for the login to finish and start its next screen.
        Intent setup = await(() -> shadowOf(login).getNextStartedActivity());
        Activity wizard = wizard(setup).get();
        View page = wizard.getWindow().getDecorView();

        press(page, wizard.getString(R.string.new_user_setup_get_started));
        press(page, wizard.getString(R.string.user_engagement_no_thanks)); // push notifications
        press(page, wizard.getString(R.string.user_engagement_subscribe)); // arming reminders
        press(page, wizard.getString(R.string.user_engagement_turn_on)); // geo-services
        // Turning on geo-services opens a confirmation dialog, which is the latest dialog.
        Dialog turnOn = await(ShadowDialog::getLatestDialog);
        press(turnOn.getWindow().getDecorView(), wizard.getString(R.string.location_dialog_confirmation_button_positive_turn_on));
        // the geofence around the address the stand-in gives, confirmed
        assertNotNull("the geofence page shows no address", await(() -> shown(page, "1 Main Street")));
        press(page, wizard.getString(R.string.text_confirm));
        press(page, wizard.getString(R.string.user_engagement_no_thanks)); // add devices
        press(page, wizard.getString(R.string.new_user_setup_go_to_dashboard));
        // The last button must finish the wizard.
        assertTrue("the wizard did not end", wizard.isFinishing());

        // Hands the wizard's result code to the login screen as the result for the intent that
        // started the wizard, which is what moves the login on to the dashboard.
        shadowOf(login).receiveResult(setup, shadowOf(wizard).getResultCode(), null);
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertNotNull("the wizard did not end on the dashboard", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aNewPhoneTakesTheOtherPhonesSettingsAndReplacesIt() throws Exception {
        startPhone();
        LoginActivity login = logIn("newphone");
        Intent setup = await(() -> shadowOf(login).getNextStartedActivity());
        // The controller is kept so the wizard can be ended later in the test.
        ActivityController<UserEngagementWizardActivity> controller = wizard(setup);
        Activity wizard = controller.get();
        View page = wizard.getWindow().getDecorView();

        press(page, wizard.getString(R.string.app_setting_migration_copy_existing_setting));
        press(page, wizard.getString(R.string.continue_text));
        tap(await(() -> shown(page, R.id.radio_button))); // the other phone's radio button, which a tap on checks as one on its row
        press(page, wizard.getString(R.string.continue_text));
        press(page, wizard.getString(R.string.user_engagement_turn_on)); // push notifications
        press(await(ShadowDialog::getLatestDialog).getWindow().getDecorView(), wizard.getString(R.string.cancel)); // Do Not Disturb
        press(page, wizard.getString(R.string.user_engagement_turn_on)); // geo-services
        // The Do Not Disturb dialog was cancelled and is no longer showing, so waiting for a
        // dialog that is showing picks up the new geo-services dialog.
        Dialog turnOn = await(() -> ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        press(turnOn.getWindow().getDecorView(), wizard.getString(R.string.location_dialog_confirmation_button_positive_turn_on));
        // Chooses to remove the other phone, the one this phone replaces.
        press(page, wizard.getString(R.string.app_setting_migration_replace_device_remove_text));
        press(page, wizard.getString(R.string.continue_text));
        // The completion text shows once the settings have moved.
        assertNotNull("the settings were not moved", await(() -> shown(page, wizard.getString(R.string.app_setting_migration_complete))));
        press(page, wizard.getString(R.string.new_user_setup_go_to_dashboard));
        shadowOf(login).receiveResult(setup, shadowOf(wizard).getResultCode(), null);
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        controller.pause().stop().destroy(); // the system ends the finished wizard

        // on another new phone, the account's phones are this one, with both settings, and not the one it replaced
        ((AlarmMobile) RuntimeEnvironment.getApplication()).getSessionInfoAdapter().setInstallationUid("another-phone");
        logIn("newphone");
        // started finds the wizard that this second login started.
        Activity next = wizard(started(UserEngagementWizardActivity.class)).get();
        press(next.getWindow().getDecorView(), wizard.getString(R.string.app_setting_migration_copy_existing_setting));
        press(next.getWindow().getDecorView(), wizard.getString(R.string.continue_text));
        ViewGroup phones = await(() -> (ViewGroup) shown(next.getWindow().getDecorView(), R.id.radio_buttons_layout));
        // Only one phone is listed, so the replaced phone is gone.
        assertEquals(1, phones.getChildCount());
        // The expected label is this phone's description followed by the grey line text, run
        // through fromHtml so it matches the plain text shown.
        assertEquals(BaseStringUtils.fromHtml(BaseVersionUtils.getPhoneDescription() + wizard.getString(R.string.app_setting_migration_push_geo_device_new_line_grey))
                .toString(), ((TextView) phones.findViewById(R.id.text)).getText().toString());
    }
}
