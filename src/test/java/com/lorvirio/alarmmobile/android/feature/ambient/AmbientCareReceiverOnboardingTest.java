/*
 * Logs in through the real login screen against a local ActionServer whose login reply carries a
 * given registration value, then checks which activities the login starts and that the onboarding
 * screen built from its intent shows the location sharing step. The server and the request
 * processor are set up before the login button is clicked, so the click's request reaches that
 * server.
 */
package com.lorvirio.alarmmobile.android.feature.ambient;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.activity.AmbientCareReceiverOnboardingActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.host.ActionServer;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A care receiver's login: a device not yet registered goes through the onboarding over the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AmbientCareReceiverOnboardingTest {

    @Test
    public void anUnregisteredDeviceIsOnboarded() throws Exception {
        // Registration value 1 is spliced into the reply and expected back unchanged as the
        // onboarding extra below.
        LoginActivity login = logInAs(1);
        // getNextStartedActivity hands back the most recently started intent first, so the first
        // call yields the onboarding and the second the dashboard.
        Intent onboarding = await(() -> shadowOf(login).getNextStartedActivity());
        Intent dashboard = await(() -> shadowOf(login).getNextStartedActivity());

        // the onboarding is started last, over the dashboard
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(AmbientCareReceiverOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check rather than pass unnoticed.
        assertEquals(1, onboarding.getIntExtra(AmbientCareReceiverOnboardingActivity.DEVICE_REGISTRATION_FLOW_EXTRA, 0));
        // The onboarding is built from the captured intent so it sees the same extras the login
        // sent.
        AmbientCareReceiverOnboardingActivity steps = Robolectric.buildActivity(AmbientCareReceiverOnboardingActivity.class, onboarding).setup().get();
        assertNotNull("the onboarding shows no sharing steps", await(() -> shown(steps, "Share my location")));
    }

    /** Logs in on the login screen to a server whose login reply gives the care receiver's device that registration status. */
    private static LoginActivity logInAs(int registration) throws Exception {
        // The registration argument is spliced into the reply as text; the rest of the reply is
        // fixed.
        ActionServer server = new ActionServer("UberLoginNew", "<lnr lr=\"0\" s=\"true\" ts=\"0\" st=\"token\" dcid=\"1001\" hala=\"true\"><cli sswn=\"false\"/>"
                + "<acr rid=\"701\" acrr=\"" + registration + "\"><acp apd=\"\" dsa=\"true\"/></acr>"
                + "<cpl><cp cid=\"1001\" ud=\"Home\" zitz=\"UTC\" plb=\"true\"><pl><pi pid=\"1472\" pv=\"2\"/></pl></cp></cpl></lnr>");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // Swapping the request processor after the login screen is built but before the click
        // points the login request at the local server's url.
        app.setRequestProcessor(new RequestProcessor(server.url(), app, new OffSiteRequestProcessorImpl(app)));
        ((EditText) login.findViewById(R.id.login_username)).setText("rose");
        ((EditText) login.findViewById(R.id.login_password)).setText("rose-pass");
        login.findViewById(R.id.login_button).performClick();
        return login;
    }
}
