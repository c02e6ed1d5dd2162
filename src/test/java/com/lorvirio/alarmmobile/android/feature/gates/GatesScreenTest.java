/*
 * Drives the gates screen, which openCard opens from the gates card, and first checks that both
 * gates are listed. It then taps Open with nothing ticked and expects the must-select message.
 * Next it ticks the garden gate's check box, taps Open again and confirms. Finally it waits until
 * the gate's status text reads the same word as the Open button.
 */
package com.lorvirio.alarmmobile.android.feature.gates;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openCard;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesFragment;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The gates screen, opened from the gates card's title: a command with no gate selected, then a gate ticked and opened. */
@RunWith(RobolectricTestRunner.class)
public class GatesScreenTest {

    @Test
    public void openingWithoutAGateAsksForOneAndASelectedGateOpens() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        View screen = openCard(activity, activity.getString(R.string.menu_gate), GatesFragment.class).getView();
        TextView garden = await(() -> shown(screen, "Garden gate"));
        assertNotNull("the gates screen does not list the garden gate", garden);
        assertNotNull(shown(screen, "Driveway gate"));

        String open = activity.getString(R.string.open);
        tap(shown(screen, open));
        // With no gate ticked, Open answers with a dialog instead of a confirmation.
        Dialog message = await(ShadowDialog::getLatestDialog);
        assertNotNull("no gate selected gave no message", shown(message.getWindow().getDecorView(), activity.getString(R.string.gates_you_must_select_one_gate)));
        // The message is dismissed here so that the later wait can tell the confirmation apart
        // from it.
        message.dismiss();

        // a tap on the row's check box selects the gate, as one on the row does
        tap(near(await(() -> shown(activity, "Garden gate")), R.id.check_box));
        tap(shown(screen, open));
        // getLatestDialog keeps returning the dismissed message until a new dialog appears, so the
        // wait returns null while it is still the same object.
        Dialog confirmation = await(() -> ShadowDialog.getLatestDialog() != message ? ShadowDialog.getLatestDialog() : null);
        TextView confirm = shown(confirmation.getWindow().getDecorView(), activity.getString(R.string.gates_dialog_confirmation_button_positive));
        assertNotNull("the ticked gate is not selected", confirm);
        tap(confirm);
        // Polls until the status text beside the garden gate equals the open string. The row is
        // looked up again on every poll instead of reusing the earlier TextView.
        assertNotNull("the gate does not show open", await(() -> {
            TextView status = near(shown(activity, "Garden gate"), R.id.device_status_text);
            return status != null && open.contentEquals(status.getText()) ? status : null;
        }));
    }
}
