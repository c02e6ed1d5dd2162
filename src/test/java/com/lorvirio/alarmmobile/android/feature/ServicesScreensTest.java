/*
 * Drives the logged-in dashboard through the energy, solar, wellness, cars, audio and intercom
 * screens under Robolectric, and checks what each shows or how it reacts to a tap. Every test logs
 * in, either directly or through the private open helper that also taps a drawer item, then
 * reaches its screen from the drawer, a dashboard card or a toolbar action. The screens fill in
 * only after the service answers, so checks are wrapped in await with suppliers that return null
 * until the expected view or text is there. Tests that send a command wait two seconds of wall
 * time before checking the result on another screen.
 */
package com.lorvirio.alarmmobile.android.feature;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openCard;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.pass;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shownView;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

/** Energy, solar, wellness, cars, audio and intercom, each opened from the drawer against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ServicesScreensTest {

    /** Logs in and opens the drawer's item of that name. */
    private static MainActivity open(int item) throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // The resource id is resolved to its visible label because the drawer item is looked up by
        // its text.
        tap(item(openDrawer(activity), activity.getString(item)));
        return activity;
    }

    @Test
    public void theEnergyScreenShowsTheGraphAndEachMetersUsage() throws Exception {
        MainActivity activity = open(R.string.menu_energy);

        // Only the first check awaits: once the house meter's line shows, the later checks assume
        // the same reply has already filled the heat pump line and the graph.
        assertNotNull("the house meter's usage does not show", await(() -> shown(activity, "House: 60.1 kWh")));
        assertNotNull("the heat pump's usage does not show", shown(activity, "Heat pump: 22.9 kWh"));
        assertNotNull("the graph does not show", ((ImageView) activity.findViewById(R.id.energy_usage_graph)).getDrawable());
    }

    @Test
    public void theSolarCardAndScreenShowTodaysProductionAndItsGraph() throws Exception {
        // Logs in without the helper because the solar card on the dashboard is checked before the
        // drawer is used.
        MainActivity activity = logIn("demo", "demo-pass");
        assertNotNull("the card's production does not show", await(() -> shown(activity, "Produced: 23.3 kWh")));
        assertNotNull("the card's current output does not show", shown(activity, "Now: 2.4 kW"));
        tap(item(openDrawer(activity), activity.getString(R.string.menu_solar)));

        // Waits for a chart that has x-axis entries, not just any chart, since the chart can be in
        // the layout before its data arrives; returning null keeps await polling.
        LineChart graph = await(() -> {
            LineChart chart = (LineChart) shownView(activity.getWindow().getDecorView(), view -> view instanceof LineChart);
            return chart != null && chart.getXAxis().mEntryCount > 0 ? chart : null;
        });
        assertNotNull("the graph does not show", graph);
        // The graph must hold exactly five points; the first three axis labels are joined with
        // single spaces so that one comparison checks both their text and their order.
        assertEquals("the graph's points", 5, graph.getData().getEntryCount());
        XAxis labels = graph.getXAxis();
        assertEquals("06:00 12:00 18:00", labels.getFormattedLabel(0) + " " + labels.getFormattedLabel(1) + " " + labels.getFormattedLabel(2));
        assertNotNull("today's production does not show", shown(activity, "Produced: 23.3 kWh"));
        // The savings line mixes units and must end with a currency amount, which is what the
        // failure message means by showing as money.
        assertNotNull("the money saved does not show as money", shown(activity, "Saved: 0.5 trees, 12.0 gallons of water, 2.3 gallons of fuel, $3.50"));
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // getGlobalVisibleRect returns false when no part of the first tab's custom view lies in
        // the visible area, so this catches tabs laid out off the screen.
        assertTrue("the period tabs are off the screen", tabs.getTabAt(0).getCustomView().getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void theWellnessScreenShowsEachBehavior() throws Exception {
        MainActivity activity = open(R.string.menu_wellness);

        assertNotNull("the sleep behavior does not show", await(() -> shown(activity, "Sleep")));
        assertNotNull("the rooms behavior does not show", shown(activity, "Rooms visited"));
    }

    @Test
    public void theCarsScreenShowsTheCarsStatusAndItsTrips() throws Exception {
        MainActivity activity = open(R.string.menu_cars);

        // The name check makes sure the car's data is bound before looking for the fuel text;
        // while it fails, the supplier returns null and await tries again.
        assertNotNull("the car's status does not show", await(() -> {
            TextView name = activity.findViewById(R.id.car_name);
            return name != null && "Family car".contentEquals(name.getText()) ? shown(activity, "5/8 tank") : null;
        }));
        // The trips load separately after the tab switch, so the first trip is awaited again
        // rather than checked at once.
        tap(shown(activity, activity.getString(R.string.car_trips_tab)));
        assertNotNull("the first trip does not show", await(() -> shown(activity, "4.5 km")));
        assertNotNull("the second trip does not show", shown(activity, "9.0 km"));
    }

    /**
     * Taps a trip group's header to collapse it, lets 100 ms pass so the item animator is mid-run,
     * then ends that row's animation by hand; the row must be gone from the shown text at once
     * rather than left drawn.
     */
    @Test
    public void aCollapsingTripRowWhoseAnimationTheListEndsLeavesAtOnce() throws Exception {
        MainActivity activity = open(R.string.menu_cars);
        tap(await(() -> shown(activity, activity.getString(R.string.car_trips_tab))));
        TextView trip = await(() -> shown(activity, "4.5 km"));
        RecyclerView list = activity.findViewById(R.id.recycler_list_history_id);

        tap(shown(list, R.id.header));
        // a few frames into the collapse, as when the list recycles or rebinds the row meanwhile
        pass(100);
        // Guards the premise: if the animator had already finished, ending it below would prove
        // nothing.
        assertTrue("the collapse does not animate", list.getItemAnimator().isRunning());
        // Ends only the trip row's animation, found through the view holder that contains the
        // trip's text view.
        list.getItemAnimator().endAnimation(list.findContainingViewHolder(trip));

        assertNull("the ended trip row still shows", shown(activity, "4.5 km"));
    }

    @Test
    public void aSavedCarSettingIsShownAsSaved() throws Exception {
        MainActivity activity = open(R.string.menu_cars);
        // The settings action is found by its content description on the toolbar, since it has no
        // text to match.
        tap(await(() -> described(activity.findViewById(R.id.toolbar), activity.getString(R.string.cars_settings))));
        tap(await(() -> shown(activity, "Van")));
        CompoundButton lowFuel = await(() -> {
            TextView name = shown(activity, "Low fuel alerts");
            // Looking in the label's parent picks the switch of that setting's own row, not the
            // first settings switch on the screen.
            return name != null ? (CompoundButton) ((View) name.getParent()).findViewById(R.id.settings_switch) : null;
        });
        // The starting value must be on, so the single tap below turns it off and the reopened
        // vehicle can tell the saved value from the original.
        assertTrue(lowFuel.isChecked());

        tap(lowFuel);
        tap(await(() -> described(activity.findViewById(R.id.toolbar), activity.getString(R.string.accessibility_save_changes))));
        // Saving is confirmed through the latest toast's text; the activity is returned only as a
        // non-null marker for await.
        assertNotNull("the settings were not saved",
                await(() -> activity.getString(R.string.car_settings_save_success).equals(ShadowToast.getTextOfLatestToast()) ? activity : null));

        // Opening the same vehicle again after the save, its low fuel switch must now read off.
        tap(await(() -> shown(activity, "Van")));
        assertNotNull("the saved setting does not show", await(() -> {
            TextView name = shown(activity, "Low fuel alerts");
            return name != null && !((CompoundButton) ((View) name.getParent()).findViewById(R.id.settings_switch)).isChecked() ? name : null;
        }));
    }

    @Test
    public void roomsMutedOnThePlaybackScreenShowMutedOnTheDashboard() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        openCard(activity, activity.getString(R.string.menu_audio), AudioPlaybackFragment.class);
        // Waits for the all-rooms volume block whose mute container is enabled, because a tap on a
        // disabled control would do nothing.
        View mute = await(() -> {
            View volume = activity.findViewById(R.id.audio_all_zones_volume);
            return volume != null && volume.findViewById(R.id.audio_mute_button_container).isEnabled() ? volume.findViewById(R.id.audio_mute_button_container) : null;
        });
        assertNotNull("the rooms can't be muted", mute);

        tap(mute);
        // the time the command and its poll take
        long sent = System.currentTimeMillis() + 2000;
        // The supplier returns the activity only once the wall clock is past the mark, so this is
        // a plain two-second wait through the same polling.
        await(() -> System.currentTimeMillis() > sent ? activity : null);
        // Going back returns to the dashboard, where the audio card must now show the mute glyph.
        activity.onBackPressed();

        assertNotNull("the audio card does not show the room muted", await(() -> shown(activity.getWindow().getDecorView(), R.id.audio_play_status_mute_glyph)));
    }

    @Test
    public void theRoomsListShowsEachRoomPlayingOrPaused() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // The dashboard's audio item is tapped to open the rooms list.
        tap(await(() -> shown(activity.getWindow().getDecorView(), R.id.audio_item_container)));

        // Both states must show, so the service's rooms include at least one playing and one
        // paused.
        assertNotNull("the playing room does not show it", await(() -> shown(activity, activity.getString(R.string.audio_state_playing))));
        assertNotNull("the paused room does not show it", shown(activity, activity.getString(R.string.audio_state_paused)));
    }

    @Test
    public void pausingThePlayingAudioSourceShowsItPaused() throws Exception {
        MainActivity activity = open(R.string.menu_audio);
        String pause = activity.getString(R.string.audio_pause);
        // The play button's description reads as the pause label while the source plays, so
        // matching it finds a playing source.
        View play = await(() -> {
            View button = activity.findViewById(R.id.audio_play_button);
            return button != null && pause.contentEquals(button.getContentDescription()) ? button : null;
        });
        assertNotNull("the playback screen does not show the zone's source playing", play);

        tap(play);

        // After the tap, the same button must describe itself with the play label, the sign that
        // the source is paused.
        String paused = activity.getString(R.string.audio_play);
        assertNotNull("the source was not paused", await(() -> paused.contentEquals(play.getContentDescription()) ? play : null));
    }

    @Test
    public void aReaderBuzzedOpenIsInTheHistory() throws Exception {
        MainActivity activity = open(R.string.intercom_title);
        tap(await(() -> shown(activity, "Main entrance")));
        tap(shown(activity, activity.getString(R.string.reader_buzz_open)));
        // the time the command and its poll take
        long sent = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > sent ? activity : null);

        // Back from the reader to the intercom screen, whose toolbar holds the history action.
        activity.onBackPressed();
        tap(await(() -> described(activity.findViewById(R.id.toolbar), activity.getString(R.string.action_bar_history_text))));

        assertNotNull("the history does not show the opening", await(() -> shown(activity, "Buzzed open")));
    }
}
