/*
 * Logs in and checks the water card's two valves, then opens the closed "Garden valve" from the
 * card's overlay and waits for its status to read open. The card is taken only once the Garden
 * label shows, and the same status view is read before and after the tap, so the last check sees
 * the view as it updates rather than a fresh lookup.
 */
package com.lorvirio.alarmmobile.android.feature.water;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The water card: both of the stand-in's valves, a closed one opened from its overlay, and the next poll showing it open. */
@RunWith(RobolectricTestRunner.class)
public class WaterCardTest {

    @Test
    public void aValveOpenedFromTheCardShowsOpen() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // The card is returned only after the Garden label is shown, so the searches in it that
        // follow do not run on a card still filling in.
        View card = await(() -> shown(activity, "Garden valve") != null ? activity.findViewById(R.id.water_dashboard_card_parent) : null);
        assertNotNull("the water card does not show the garden valve", card);
        assertNotNull(shown(card, "Main water valve"));
        // This status view is kept and read again at the end, once the tap has changed its text.
        TextView status = near(shown(card, "Garden valve"), R.id.water_valve_status);
        assertEquals(activity.getString(R.string.closed), status.getText().toString());

        tap(shown(card, "Garden valve"));
        // The overlay belongs to the card; its open button is awaited because it shows only after
        // the valve is tapped.
        View overlay = card.findViewById(R.id.button_holder_layout);
        tap(await(() -> shown(overlay, activity.getString(R.string.water_valve_open))));
        // contentEquals compares the expected string with the CharSequence that getText returns,
        // without converting it.
        assertNotNull("the card does not show the valve open", await(() -> activity.getString(R.string.open).contentEquals(status.getText()) ? status : null));
    }
}
