/*
 * Logs in, finds the Kitchen blind on the shades card and checks that its level reads 100%. It
 * then taps that row's off button and waits for the row to read 0%, while the Bedroom shade is
 * only checked to be present.
 */
package com.lorvirio.alarmmobile.android.feature.shades;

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

/** The shades card: both of the stand-in's shades, an open one closed, and the next poll showing it at level 0. */
@RunWith(RobolectricTestRunner.class)
public class ShadesCardTest {

    @Test
    public void aShadeClosedFromTheCardShowsLevelZero() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        TextView blind = await(() -> shown(activity, "Kitchen blind"));
        assertNotNull("the shades card does not show the kitchen blind", blind);
        assertNotNull(shown(activity, "Bedroom shade"));
        // The level label is looked up near the name, so it belongs to the Kitchen blind's row.
        TextView level = near(blind, R.id.light_row_light_dimmer_label);
        assertEquals("100%", level.getText().toString());

        tap(near(blind, R.id.light_row_light_off_button));
        assertNotNull("the card does not show the shade closed", await(() -> {
            // The name and its label are found again on every poll instead of reusing level, so a
            // row the card has rebuilt is still read.
            TextView now = near(shown(activity, "Kitchen blind"), R.id.light_row_light_dimmer_label);
            // If near finds no label, or the text is anything but 0%, the lambda yields null and
            // the wait goes on.
            return now != null && "0%".contentEquals(now.getText()) ? now : null;
        }));
    }
}
