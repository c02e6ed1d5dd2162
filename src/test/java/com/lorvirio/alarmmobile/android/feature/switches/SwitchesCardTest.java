/*
 * Logs in and finds the Fountain pump on the switches card. It reads the pump's state from the
 * name's content description, built from the turned-on or turned-off string resource with the name
 * filled in. After the row's off button is tapped it waits for the description to take the
 * turned-off form.
 */
package com.lorvirio.alarmmobile.android.feature.switches;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The switches card: both of the stand-in's switches, one turned off, and the next poll showing it off. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesCardTest {

    @Test
    public void aSwitchTurnedOffFromTheCardShowsOff() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        TextView pump = await(() -> shown(activity, "Fountain pump"));
        assertNotNull("the switches card does not show the fountain pump", pump);
        assertNotNull(shown(activity, "Coffee maker"));
        assertEquals(activity.getString(R.string.switch_accessibility_turned_on, "Fountain pump"), pump.getContentDescription());

        // The off button is found near the pump's name, so it is the button in the pump's own row.
        tap(near(pump, R.id.device_row_off_button));
        String off = activity.getString(R.string.switch_accessibility_turned_off, "Fountain pump");
        assertNotNull("the card does not show the switch off", await(() -> {
            // The name view is fetched again on every poll, so a row rebuilt after the next poll
            // is still the one checked.
            TextView name = shown(activity, "Fountain pump");
            return name != null && off.contentEquals(name.getContentDescription()) ? name : null;
        }));
    }
}
