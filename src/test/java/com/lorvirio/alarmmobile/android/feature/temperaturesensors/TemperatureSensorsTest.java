/*
 * Logs in, opens the remote temperature sensors footer on the thermostats card, and checks both
 * sensors and the bedroom reading. It then opens the thermostats screen through openCard, calls
 * doRefresh, and polls the application's cached GetThermostatsListResponse until some sensor's
 * converted temperature equals 20.0. Finally it opens the sensors screen from the thermostat
 * screen and waits for the first listed sensor's reading to differ from its value before the
 * refresh.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openCard;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatRemoteTemperatureSensorsFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote temperature sensors: listed in the thermostats card's footer, and on their screen from the thermostat
 * screen, refreshed, which asks the devices for new readings.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureSensorsTest {

    @Test
    public void theCardsFooterListsTheSensorsAndTheirScreenShowsANewReading() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        String sensors = activity.getString(R.string.remote_temp_sensors);
        tap(await(() -> shown(activity, sensors)));
        TextView bedroom = await(() -> shown(activity, "Bedroom sensor"));
        assertNotNull("the thermostats card's footer does not list the bedroom sensor", bedroom);
        assertNotNull(shown(activity, "Basement sensor"));
        // The expected reading is formatted through the x_degrees string, so the check follows
        // whatever wording that resource uses.
        assertEquals(activity.getString(R.string.x_degrees, "20.5"), ((TextView) near(bedroom, R.id.rts_temp)).getText().toString());

        ThermostatsFragment thermostats = openCard(activity, activity.getString(R.string.menu_thermostats), ThermostatsFragment.class);
        View screen = thermostats.getView();
        // pulled down to refresh, the screen asks the devices for new readings
        thermostats.doRefresh();
        assertNotNull("the refreshed list has no new reading", await(() -> {
            GetThermostatsListResponse list = activity.getAlarmApplication().getCachedResponse(GetThermostatsListResponse.class);
            // This is an exact double comparison with 20.0; the lambda returns the cached list
            // only once some sensor reports that value.
            return list.getRemoteTemperatureSensorsList().stream().anyMatch(rts -> rts.getCurrentTempConverted() == 20.0) ? list : null;
        }));
        tap(await(() -> shown(screen, sensors)));
        // Checking the active fragment's type makes sure the list is read only after the sensors
        // screen has replaced the thermostats screen.
        View list = await(() -> activity.getActiveContentFragment() instanceof ThermostatRemoteTemperatureSensorsFragment
                ? activity.getActiveContentFragment().getView() : null);
        assertNotNull("the sensors screen did not open", list);
        // the sensor's room moved toward its thermostat's heat set point
        TextView sensor = await(() -> shown(list, "Bedroom sensor") != null ? shown(list, "Bedroom sensor") : shown(list, "Basement sensor"));
        assertNotNull("the sensors screen lists no sensor", sensor);
        // Picks the earlier value of the sensor that was found: 20.5 for the bedroom, as checked
        // on the card, and 17.0 for the basement.
        String first = "Bedroom sensor".contentEquals(sensor.getText()) ? "20.5" : "17.0";
        assertNotNull("the sensors screen does not show a new reading", await(() -> {
            TextView reading = near(sensor, R.id.rts_temp);
            // Passes once the reading exists and no longer matches the earlier value in the
            // x_degrees format.
            return reading != null && !activity.getString(R.string.x_degrees, first).contentEquals(reading.getText()) ? reading : null;
        }));
    }
}
