/*
 * Robolectric tests that log in and drive the drawer's App settings and notification screens by
 * tapping what a user sees, then check the screen that results. Each step waits with await for
 * views that appear only after a reply or a screen change. openSetting opens App settings and taps
 * a named entry, and enter taps passcode keypad digits found near a given view. The passcode test
 * sets a code in MainActivity, then builds PasscodeLockActivity on its own to check that a wrong
 * code brings the error toast and the right one finishes it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.activity.PasscodeLockActivity;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the start: the drawer's App settings and Notifications, each job as a user runs it against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void aCardLeftOffTheHomeScreenLeavesTheDashboard() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // Tapping "Lights" on the edit screen toggles that card, which the later check expects to
        // be off the dashboard.
        openSetting(activity, R.string.settings_edit_home_screen);
        tap(await(() -> shown(activity, "Lights")));
        // Save has no text; it is found in the toolbar by its content description.
        tap(described(activity.findViewById(R.id.toolbar), activity.getString(R.string.save)));
        // The settings list showing again marks that the edit screen closed after saving.
        await(() -> shown(activity, activity.getString(R.string.settings_shortcuts)));

        activity.onBackPressed();
        assertNotNull("the dashboard did not come back", await(() -> shown(activity, "Locks")));
        // Checked without waiting, because "Locks" already showing means the dashboard has been
        // built.
        assertNull("the card left off still shows", shown(activity, "Lights"));
    }

    @Test
    public void aPasscodeSetIsAskedForAndOnlyTheRightOneLetsIn() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        openSetting(activity, R.string.menu_passcode_and_biometrics);
        // The toggle is found by id in the whole window, since it carries no text to search by.
        tap(await(() -> shown(activity.getWindow().getDecorView(), R.id.passcode_toggle_switch)));
        enter(await(() -> shown(activity, activity.getString(R.string.passcode_enter_new))), "1234");
        // The same digits are entered twice; enter finds the keypad near each prompt's text.
        enter(await(() -> shown(activity, activity.getString(R.string.passcode_reenter))), "1234");
        // The ternary keeps await polling while no dialog exists, since getLatestDialog is null
        // then.
        assertNotNull("the passcode was not set", await(() -> ShadowDialog.getLatestDialog() == null ? null
                : shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.passcode_on_dialog_text))));

        // setup() runs the lock screen from creation through resume, built from the intent
        // getPasscodeActivityIntent gives.
        Activity lock = Robolectric.buildActivity(PasscodeLockActivity.class, PasscodeLockActivity.getPasscodeActivityIntent(activity)).setup().get();
        enter(lock.findViewById(R.id.passcode_keypad), "9999");
        assertNotNull("a wrong passcode was not refused",
                await(() -> lock.getString(R.string.passcode_error).equals(ShadowToast.getTextOfLatestToast()) ? lock : null));
        assertFalse("a wrong passcode let in", lock.isFinishing());
        enter(lock.findViewById(R.id.passcode_keypad), "1234");
        // A finishing lock activity is taken as the passcode letting the user in.
        assertNotNull("the right passcode did not let in", await(() -> lock.isFinishing() ? lock : null));
    }

    @Test
    public void aNotificationSubscribedToStaysSo() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // the device has Play services, as the screen needs
        PlayServices.install(RuntimeEnvironment.getApplication());
        tap(item(openDrawer(activity), activity.getString(R.string.menu_push)));
        // near finds the switch of the row that shows "Doors".
        CompoundButton doors = near(await(() -> shown(activity, "Doors")), R.id.notification_subscription_switch);
        // Precondition: the switch starts off, so a checked switch later can only come from the
        // click.
        assertFalse(doors.isChecked());
        doors.performClick();
        View list = activity.findViewById(R.id.swipe_refresh_view);
        // Before reopening the screen, waits until the list view is enabled again.
        await(() -> list.isEnabled() ? list : null);

        // Reopening the screen rebuilds the list, so the switch's state comes from a fresh load,
        // not the clicked view.
        tap(item(openDrawer(activity), activity.getString(R.string.menu_push)));
        CompoundButton again = near(await(() -> shown(activity, "Doors")), R.id.notification_subscription_switch);
        assertTrue("the stand-in did not keep the subscription", again.isChecked());
    }

    @Test
    public void manageNotificationsListsEachNotificationUnderItsStateAndOpensItsEditPage() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        PlayServices.install(RuntimeEnvironment.getApplication());
        tap(item(openDrawer(activity), activity.getString(R.string.menu_push)));
        tap(await(() -> shown(activity, activity.getString(R.string.manage_notifications))));
        assertNotNull("Manage notifications shows no active ones",
                await(() -> shown(activity, activity.getString(R.string.active_notifications_section_header))));
        // No await is needed here, because the section header was already awaited on the same
        // screen.
        TextView doors = shown(activity, "When a lock is locked or unlocked");
        assertNotNull("a row shows no description", doors);

        tap(doors);
        String url = await(() -> {
            WebView page = activity.findViewById(R.id.web_view);
            return page != null ? page.getUrl() : null;
        });
        assertNotNull("the edit page did not open", url);
        // Both parts are required: the address names the edit page and ends with the encoded id of
        // the tapped notification.
        assertTrue("the edit page is not the notification's: " + url, url.contains("Edit-notification") && url.endsWith("id=notifications%2Fedit%2F3"));
    }

    @Test
    public void theShortcutsListFillsTheScreen() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        openSetting(activity, R.string.settings_shortcuts);
        assertNotNull("Arm Stay House is not listed", await(() -> shown(activity, "Arm Stay House")));
        // the list takes the rest of the screen, not a share of it with the views around it
        ViewGroup list = activity.findViewById(R.id.recycler_view_available_shortcuts);
        // More than two rows is taken as proof that the list is not squeezed by its neighbours.
        assertTrue("the list shows only " + list.getChildCount() + " rows", list.getChildCount() > 2);
    }

    private static void openSetting(MainActivity activity, int name) throws InterruptedException {
        tap(item(openDrawer(activity), activity.getString(R.string.menu_app_settings)));
        tap(await(() -> shown(activity, activity.getString(name))));
    }

    /** Taps the keypad's digits shown near the view. */
    private static void enter(View near, String digits) {
        // The index in this array equals the digit, so keys[7] is the button for 7.
        int[] keys = {R.id.passcode_numpad_0, R.id.passcode_numpad_1, R.id.passcode_numpad_2, R.id.passcode_numpad_3, R.id.passcode_numpad_4,
                R.id.passcode_numpad_5, R.id.passcode_numpad_6, R.id.passcode_numpad_7, R.id.passcode_numpad_8, R.id.passcode_numpad_9};
        for (char digit : digits.toCharArray()) {
            // digit - '0' maps '4' to 4; a character other than 0–9 indexes outside the array and
            // throws.
            tap(near(near, keys[digit - '0']));
        }
    }
}
