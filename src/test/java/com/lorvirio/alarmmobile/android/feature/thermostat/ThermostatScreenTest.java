package com.lorvirio.alarmmobile.android.feature.thermostat;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openCard;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The thermostat screen, opened from the thermostats card's title: both thermostats, a fan mode set, and a setting saved. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatScreenTest {

    @Test
    public void aFanModeSetIsTheThermostatsInTheNextList() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        ThermostatsFragment screen = openCard(activity, activity.getString(R.string.menu_thermostats), ThermostatsFragment.class);
        // The list is not read until the second thermostat's name is shown, so the fan row found
        // next belongs to a loaded page.
        assertNotNull("the screen does not show the second thermostat", await(() -> shown(screen.getView(), "Bedroom")));
        TextView fan = await(() -> shown(screen.getView(), activity.getString(R.string.fan)));
        assertNotNull("the thermostat page offers no fan mode", fan);

        tap(fan);
        // The fan tap opens the mode picker, which becomes the latest dialog.
        Dialog modes = await(ShadowDialog::getLatestDialog);
        TextView on = shown(modes.getWindow().getDecorView(), activity.getString(R.string.on));
        // "On" is a text inside a list row, so the row and its ListView are reached through its
        // parents.
        View row = (View) on.getParent();
        ListView list = (ListView) row.getParent();
        // performItemClick runs the list's item-click handling for the row's own position, which
        // is how the picker takes a selection.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The positive button sends the chosen mode.
        tap(shown(modes.getWindow().getDecorView(), activity.getString(R.string.thermostats_set_mode_temp_dialog_positive_button_text)));

        // the list asked for again (as a pull to refresh does) until the fan mode is the thermostat's
        GetThermostatsListResponse before = activity.getAlarmApplication().getCachedResponse(GetThermostatsListResponse.class);
        // A one-element array gives the lambda a counter it can change, because a lambda may
        // capture only effectively final locals.
        int[] polls = {0};
        assertNotNull("the next list does not show the fan on", await(() -> {
            GetThermostatsListResponse latest = activity.getAlarmApplication().getCachedResponse(GetThermostatsListResponse.class);
            // Refreshes on polls 0, 20, 40 and so on, so a request is not started on every poll.
            if (polls[0]++ % 20 == 0) {
                screen.doRefresh();
            }
            // The identity check against the response cached before the tap means only a newer
            // list can pass, even if the old one already had a fan on.
            return latest != before && fanOn(latest) ? latest : null;
        }));
    }

    @Test
    public void aSettingSavedIsTheThermostatsWhenTheSettingsOpenAgain() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        openCard(activity, activity.getString(R.string.menu_thermostats), ThermostatsFragment.class);
        View swing = openSettings(activity);
        TextView value = near(swing, R.id.value_item);
        // The swing starts at 1.0, and one plus tap should make it 1.5 (checked below).
        assertEquals("1.0", value.getText().toString());
        tap(near(swing, R.id.plus_item));
        tap(shown(activity, activity.getString(R.string.save)));
        // The success toast marks a finished save, and the empty string is only a non-null result
        // that ends the wait.
        assertNotNull("the settings were not saved", await(() ->
                activity.getString(R.string.thermostat_settings_sent_success).contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? "" : null));

        // Clearing the cached settings lets the reopened page take a new response instead of the
        // one read before the save.
        activity.getAlarmApplication().clearCachedResponse(GetThermostatSettingsResponse.class);
        activity.onBackPressed();
        View again = openSettings(activity);
        assertNotNull("the saved swing is not the thermostat's", await(() -> "1.5".contentEquals(((TextView) near(again, R.id.value_item)).getText()) ? again : null));
    }

    @Test
    public void aScheduleTurnedOffIsOffInTheNextList() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        ThermostatsFragment screen = openCard(activity, activity.getString(R.string.menu_thermostats), ThermostatsFragment.class);
        TextView schedule = await(() -> shown(screen.getView(), activity.getString(R.string.schedule)));
        // The state label sits beside the schedule title and starts as on.
        TextView state = near(schedule, R.id.thermostat_page_schedule_state);
        assertEquals(activity.getString(R.string.on), state.getText().toString());

        tap(schedule);
        Dialog schedules = await(ShadowDialog::getLatestDialog);
        // Chooses off in the schedule dialog, then confirms with its positive button.
        tap(shown(schedules.getWindow().getDecorView(), activity.getString(R.string.off)));
        tap(shown(schedules.getWindow().getDecorView(), activity.getString(R.string.thermostats_set_mode_temp_dialog_positive_button_text)));

        // the list asked for again (as a pull to refresh does) until the thermostat's page shows its schedule off
        String off = activity.getString(R.string.off);
        int[] polls = {0};
        assertNotNull("the next list does not show the schedule off", await(() -> {
            // Same cadence as the fan test: a refresh on every twentieth poll.
            if (polls[0]++ % 20 == 0) {
                screen.doRefresh();
            }
            // The title and state are looked up again on each poll, because a refresh can replace
            // the page's views.
            TextView now = near(shown(screen.getView(), activity.getString(R.string.schedule)), R.id.thermostat_page_schedule_state);
            return now != null && off.contentEquals(now.getText()) ? now : null;
        }));
    }

    /** The toolbar's settings item, the first thermostat in the list that offers, and its swing row. */
    private static View openSettings(MainActivity activity) throws InterruptedException {
        // The settings item is found by its description in the toolbar.
        tap(await(() -> described(activity.findViewById(R.id.toolbar), activity.getString(R.string.thermostat_settings))));
        // Waits for the thermostat list to exist before searching it for "Hallway", and taps that
        // row.
        tap(await(() -> activity.findViewById(R.id.select_a_thermostat_list) != null ? shown(activity.findViewById(R.id.select_a_thermostat_list), "Hallway") : null));
        View swing = await(() -> {
            // isShown is true only when the row and every ancestor are visible, so the wait ends
            // when the swing row is on screen.
            View row = activity.findViewById(R.id.thermostat_swing_options_layout);
            return row != null && row.isShown() ? row : null;
        });
        assertNotNull("the settings do not show the swing", swing);
        return swing;
    }

    private static boolean fanOn(GetThermostatsListResponse list) {
        for (ThermostatItem thermostat : list.getThermostatsList()) {
            // The first thermostat with a current fan mode of 1 makes the fan test pass. An empty
            // list gives false.
            if (thermostat.getCurrentFanMode() == 1) {
                return true;
            }
        }
        return false;
    }
}
