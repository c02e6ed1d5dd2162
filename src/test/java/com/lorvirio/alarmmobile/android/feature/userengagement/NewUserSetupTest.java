package com.lorvirio.alarmmobile.android.feature.userengagement;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.startService;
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
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** New user setup: an account's first login goes through the wizard's pages to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class NewUserSetupTest {

    /** Taps the button with that text once the page shows it. */
    private static void press(View page, String button) throws InterruptedException {
        TextView shown = await(() -> shown(page, button));
        assertNotNull("the page shows no " + button, shown);
        tap(shown);
    }

    @Test
    public void aNewUserGoesThroughSetupToTheDashboard() throws Exception {
        PlayServices.install(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        startService();
        ((EditText) login.findViewById(R.id.login_username)).setText("newuser");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo-pass");
        login.findViewById(R.id.login_button).performClick();
        Intent setup = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(UserEngagementWizardActivity.class.getName(), setup.getComponent().getClassName());
        Activity wizard = Robolectric.buildActivity(UserEngagementWizardActivity.class, setup).setup().get();
        View page = wizard.getWindow().getDecorView();

        press(page, wizard.getString(R.string.new_user_setup_get_started));
        press(page, wizard.getString(R.string.user_engagement_no_thanks)); // push notifications
        press(page, wizard.getString(R.string.user_engagement_subscribe)); // arming reminders
        press(page, wizard.getString(R.string.user_engagement_turn_on)); // geo-services
        Dialog turnOn = await(ShadowDialog::getLatestDialog);
        press(turnOn.getWindow().getDecorView(), wizard.getString(R.string.location_dialog_confirmation_button_positive_turn_on));
        // the geofence around the address the stand-in gives, confirmed
        assertNotNull("the geofence page shows no address", await(() -> shown(page, "1 Main Street")));
        press(page, wizard.getString(R.string.text_confirm));
        press(page, wizard.getString(R.string.user_engagement_no_thanks)); // add devices
        press(page, wizard.getString(R.string.new_user_setup_go_to_dashboard));
        assertTrue("the wizard did not end", wizard.isFinishing());

        shadowOf(login).receiveResult(setup, shadowOf(wizard).getResultCode(), null);
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertNotNull("the wizard did not end on the dashboard", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
