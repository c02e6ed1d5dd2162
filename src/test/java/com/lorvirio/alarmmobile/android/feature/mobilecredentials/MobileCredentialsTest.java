/*
 * Turns the Bluetooth and NFC radios on, logs in with the demo account and taps the debug
 * settings' generate-credential entry. A MobileCredentialsActivity built afterwards must then show
 * the credential's text. Both activities are built directly through Robolectric rather than
 * reached by navigation, and the radios are switched on before either one starts.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static com.lorvirio.alarmmobile.android.host.StandInSession.turnOnRadios;
import static org.junit.Assert.assertNotNull;

import com.lorvirio.alarmmobile.android.activity.DebugFeatureSettingsActivity;
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui.MobileCredentialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mobile credential that the debug settings generate, shown on a phone with Bluetooth and NFC on. */
@RunWith(RobolectricTestRunner.class)
public class MobileCredentialsTest {

    @Test
    public void theGeneratedCredentialShows() throws Exception {
        turnOnRadios(RuntimeEnvironment.getApplication());
        logIn("demo", "demo-pass");
        DebugFeatureSettingsActivity settings = Robolectric.buildActivity(DebugFeatureSettingsActivity.class).setup().get();
        tap(await(() -> shown(settings, "Mobile Credentials - generate credential")));
        // The activity is built after the generate tap, so it opens with the credential already
        // made.
        MobileCredentialsActivity credential = Robolectric.buildActivity(MobileCredentialsActivity.class).setup().get();
        assertNotNull("the credential did not show", await(() -> shown(credential, "Account Executive - SW")));
    }
}
