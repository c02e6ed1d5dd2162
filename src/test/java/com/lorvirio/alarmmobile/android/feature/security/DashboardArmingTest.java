/*
 * Four tests start from logIn and drive MainActivity's dashboard by visible text. They arm a
 * partition away, compare the security card's one-run progress line with the screen-wide one,
 * check a pair of arming options the panel refuses together, and bypass a sensor. Each waits on
 * the UI with lambdas that yield null until their condition holds, and then asserts on what the
 * wait returned.
 */
package com.lorvirio.alarmmobile.android.feature.security;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.pass;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.security.bypasssensors.BypassSensorsFragment;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's path: log in to the stand-in service, see the dashboard, arm a partition from its security card, bypass a sensor from its sensors. */
@RunWith(RobolectricTestRunner.class)
public class DashboardArmingTest {

    @Test
    public void armingAwayFromTheSecurityCardShowsThePartitionArmed() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        View screen = activity.getWindow().getDecorView();

        TextView house = await(() -> shown(screen, "House"));
        assertNotNull("the security card does not show the partition", house);
        // The name and the status share this parent page, so the status found is the one belonging
        // to the House partition.
        View page = (View) house.getParent();
        TextView status = page.findViewById(R.id.device_status);
        assertEquals(activity.getString(R.string.disarmed), status.getText().toString());
        // Compares on-screen positions: the status's top must be at or below the pager's top and
        // its bottom at or above the pager's bottom, so the pager's height does not clip it.
        int[] pagerAt = new int[2];
        int[] statusAt = new int[2];
        View pager = screen.findViewById(R.id.card_security_pager);
        pager.getLocationOnScreen(pagerAt);
        status.getLocationOnScreen(statusAt);
        assertTrue("the card cuts off the partition's state", status.isShown() && status.getHeight() > 0
                && statusAt[1] >= pagerAt[1] && statusAt[1] + status.getHeight() <= pagerAt[1] + pager.getHeight());

        tap(house);
        String armedAway = activity.getString(R.string.arming_button_arm_away);
        // The wait skips the status view if it ever carries the arm-away text, so the tap lands on
        // the button in the opened overlay.
        tap(await(() -> shown(screen, armedAway) == status ? null : shown(screen, armedAway)));

        // Passes once the same status view reads the arm-away label.
        assertNotNull("the partition was not armed", await(() -> armedAway.contentEquals(status.getText()) ? status : null));
    }

    @Test
    public void theCardsProgressLineRunsOnceAndTheScreensUntilStopped() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        View screen = activity.getWindow().getDecorView();
        TextView house = await(() -> shown(screen, "House"));
        // The first child of the card's progress bar is the moving line watched below.
        View line = ((ViewGroup) near(house, R.id.card_progress_bar)).getChildAt(0);
        tap(house);
        tap(await(() -> shown(screen, activity.getString(R.string.arming_button_arm_away))));

        // The line has to appear after arm away is tapped and be hidden again 3000 ms later, which
        // shows it ran once.
        assertNotNull("the card's line did not start", await(() -> line.isShown() ? line : null));
        pass(3000);
        assertFalse("the card's line stays after its run", line.isShown());

        // The activity-wide line must still show 3000 ms after showProgressIndicator(true), and it
        // goes only when hideProgressIndicator is called.
        View screenLine = ((ViewGroup) activity.findViewById(R.id.fragment_progress_bar)).getChildAt(0);
        activity.showProgressIndicator(true);
        pass(3000);
        assertTrue("the screen's line went before it was stopped", screenLine.isShown());
        activity.hideProgressIndicator();
        assertFalse(screenLine.isShown());
    }

    @Test
    public void anOptionThePanelRefusesWithAnotherOneUnchecksIt() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        View screen = activity.getWindow().getDecorView();
        tap(await(() -> shown(screen, "House")));
        String noEntryDelay = activity.getString(R.string.arming_dialog_arming_no_delay_checkbox);
        String silent = activity.getString(R.string.arming_dialog_silent_arming_checkbox);
        // No entry delay is checked first and silent arming second; the later choice must stay
        // checked and the earlier one must be cleared.
        tap(await(() -> shown(screen, noEntryDelay)));
        tap(shown(screen, silent));

        // the stand-in's panel refuses no entry delay with silent arming
        assertTrue(((CompoundButton) shown(screen, silent)).isChecked());
        assertFalse("both options the panel refuses together are checked", ((CompoundButton) shown(screen, noEntryDelay)).isChecked());
    }

    @Test
    public void aSensorBypassedFromTheSecurityCardShowsBypassed() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity, activity.getString(R.string.sensors))));
        String bypass = activity.getString(R.string.scenes_bypass);
        tap(await(() -> shown(activity, bypass)));

        // The sensor's name is searched for only after the bypass fragment is active, so a row
        // with the same text on the earlier screen is not taken.
        TextView window = await(() -> activity.getActiveContentFragment() instanceof BypassSensorsFragment ? shown(activity, "Kitchen window") : null);
        assertNotNull("the bypass screen does not list the sensors", window);
        tap(window);
        // The second bypass label is searched for inside the bypass fragment's own view, because
        // the label that opened that screen may still be in the activity.
        tap(shown(activity.getActiveContentFragment().getView(), bypass));

        assertNotNull("the card does not show the sensor bypassed", await(() -> shown(activity, "Bypassed")));
    }
}
