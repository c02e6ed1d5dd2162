/*
 * Opens the irrigation screen from the demo login, waters every zone of a controller for five
 * minutes and waits for the screen to show watering. The path runs from the card's second
 * controller to the zone list, then to the water-all-zones command and its minute picker, and last
 * to the start button. The final two checks read the stop-watering text and the minutes line.
 */
package com.lorvirio.alarmmobile.android.feature.irrigation;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openCard;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shownView;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static com.lorvirio.alarmmobile.android.host.StandInSession.type;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.fragment.IrrigationFragment;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The irrigation screen, opened from the irrigation card's title: a controller's zones watered for the minutes typed, the next poll showing the controller watering. */
@RunWith(RobolectricTestRunner.class)
public class IrrigationScreenTest {

    @Test
    public void wateringAllZonesShowsTheControllerWatering() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // Waiting on the second controller first makes sure the card has its data before openCard
        // opens the screen.
        assertNotNull("the irrigation card does not show the second controller", await(() -> shown(activity, "Back yard")));
        View screen = openCard(activity, activity.getString(R.string.menu_irrigation), IrrigationFragment.class).getView();
        assertNotNull("the screen does not list the zones", await(() -> shown(screen, "Flower beds")));

        tap(shown(screen, activity.getString(R.string.irrigation_water_all_zones)));
        // The start button is kept before typing, so it can be tapped once the minutes are in.
        TextView start = await(() -> shown(activity, activity.getString(R.string.irrigation_start_watering)));
        // the minutes typed into the picker, the keyboard's Done ending the typing
        type((EditText) shownView(activity.getWindow().getDecorView(), view -> view.getParent() instanceof NumberPicker && view instanceof EditText), "5");
        tap(start);
        // the controller reports a zone watering: the screen offers to stop it
        String stop = activity.getString(R.string.irrigation_stop_watering);
        assertNotNull("the controller does not show watering", await(() -> {
            TextView stopWatering = activity.findViewById(R.id.stop_watering_text);
            // The stop text must be visible, enabled and read the stop string, so a hidden or
            // disabled stop control does not count.
            return stopWatering != null && stopWatering.isShown() && stopWatering.isEnabled() && stop.contentEquals(stopWatering.getText()) ? stopWatering : null;
        }));
        // getQuantityString picks the plural form for a count of 5 and writes 5 into it, so the
        // text matches the screen's wording for five minutes.
        String minutes = activity.getResources().getQuantityString(R.plurals.irrigation_watering_for_minutes, 5, 5);
        assertNotNull("the zones do not water for the minutes typed", await(() -> shown(activity, minutes)));
    }
}
