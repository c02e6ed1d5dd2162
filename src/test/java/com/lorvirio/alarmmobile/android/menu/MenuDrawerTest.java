/*
 * Tests that drive the logged-in app through its navigation: drawer items, a card's title, the
 * panel tablet's side menu, the customer menu and the Contact us card. Each case first calls logIn
 * with the demo account and gets a MainActivity back. It then finds views by their shown text and
 * taps them. Each wait goes through await with a supplier that returns null until the awaited
 * state holds, so the assertNotNull after it fails if that state never arrives.
 */
package com.lorvirio.alarmmobile.android.menu;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.pass;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;


import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.feature.paneltablet.PanelTabletMainActivity;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.sectoralarm.sectoradc.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer and the card headers, the ways into every screen, and the Contact us card, from the start: logged in to the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest {

    @Test
    public void theDrawerListsItsItemsAndAnItemOpensItsScreen() throws Exception {
        // Each test logs in again from scratch, so no case depends on the drawer or screen another
        // case left behind.
        MainActivity activity = logIn("demo", "demo-pass");
        RecyclerView drawer = openDrawer(activity);

        // Ten item titles are resolved from string resources at run time, so the check follows the
        // app's current locale and wording rather than fixed text.
        for (int name : new int[] {R.string.menu_security, R.string.action_set_title, R.string.menu_locks, R.string.menu_garage,
                R.string.ambient, R.string.intercom_title, R.string.menu_geo_services, R.string.menu_about, R.string.menu_logout,
                R.string.menu_app_settings}) {
            // The message names the missing entry by its resolved text, so a failure says which of
            // the ten items is absent.
            assertNotNull("the drawer lacks " + activity.getString(name), item(drawer, activity.getString(name)));
        }
        // App settings is the last item checked, and tapping it shows that at least one item does
        // more than display.
        tap(item(drawer, activity.getString(R.string.menu_app_settings)));
        // The settings_shortcuts text only appears on the settings screen, so finding it shown
        // anywhere in the activity is taken as proof that the screen opened.
        assertNotNull("App settings did not open", await(() -> shown(activity, activity.getString(R.string.settings_shortcuts))));
    }

    @Test
    public void aDrawerScreensToolbarShowsItsOwnTitle() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.menu_locks)));
        // The supplier returns the activity only while the active content fragment is a
        // LocksFragmentV2, so await keeps polling until the replacement has really happened.
        assertNotNull("the drawer's Locks did not open the locks screen",
                await(() -> activity.getActiveContentFragment() instanceof LocksFragmentV2 ? activity : null));
        // Waits a further 500 ms after the fragment switch so the toolbar has time to settle
        // before its title is read.
        pass(500);

        // the dashboard it replaced leaves the toolbar before the locks screen sets its title
        assertEquals(activity.getString(R.string.menu_locks), ((TextView) activity.findViewById(R.id.branding_text_view)).getText().toString());

        // The drawer is opened again from scratch, because tapping Locks has left it closed.
        tap(item(openDrawer(activity), activity.getString(R.string.action_set_title)));
        assertNotNull("the drawer's Scenes did not open the scenes screen",
                await(() -> activity.getActiveContentFragment() instanceof ActionSetsFragment ? activity : null));
        pass(500);
        // The same title check as for Locks, now for the scenes screen, so both replacements are
        // shown to set their own title.
        assertEquals(activity.getString(R.string.action_set_title), ((TextView) activity.findViewById(R.id.branding_text_view)).getText().toString());
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.menu_logout)));

        // The last dialog Robolectric recorded is taken to be the log-out confirmation; a null
        // here means tapping Log out showed no dialog.
        Dialog confirmation = await(ShadowDialog::getLatestDialog);
        assertNotNull("Log out asked nothing", confirmation);
        // The positive button is looked up inside the dialog's own decor view, because the
        // dialog's views are not part of the activity's view tree.
        tap(shown(confirmation.getWindow().getDecorView(), activity.getString(R.string.logout_confirmation_button_positive)));

        // The activity only asks for the login screen to start, and Robolectric records that
        // request, so the test reads the next started intent rather than looking for a new
        // activity.
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull("Log out opened no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thePanelTabletsMenuPaneOpensAScreen() throws Exception {
        logIn("demo", "demo-pass");
        // The tablet activity is built only after logIn, so it starts with a session in place;
        // setup runs it through create, start and resume.
        PanelTabletMainActivity tablet = Robolectric.buildActivity(PanelTabletMainActivity.class).setup().get();
        // the menu stands beside the dashboard, with no drawer to open
        RecyclerView menu = await(() -> tablet.findViewById(R.id.feature_menu_recycler_view));
        // Waiting for the Security entry shows that the side menu has been filled, not just
        // inflated, before an item is tapped in it.
        assertNotNull("the panel shows no menu", await(() -> shown(menu, tablet.getString(R.string.menu_security))));

        tap(item(menu, tablet.getString(R.string.menu_locks)));
        assertNotNull("the menu's Locks did not open the locks screen",
                await(() -> tablet.getActiveContentFragment() instanceof LocksFragmentV2 ? tablet : null));
    }

    @Test
    public void aCardsTitleOpensItsScreen() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // On the dashboard, the locks card's title carries the same text as the drawer's Locks
        // item, so it is found by that text.
        View title = await(() -> shown(activity, activity.getString(R.string.menu_locks)));
        assertNotNull("the dashboard shows no locks card", title);

        tap(title);
        assertNotNull("the locks card's title did not open the locks screen",
                await(() -> activity.getActiveContentFragment() instanceof LocksFragmentV2 ? activity : null));
    }

    @Test
    public void theContactUsCardShowsTheServicesWords() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // The supplier yields the view only once it exists and holds at least one character, so an
        // empty card that is not yet filled does not pass.
        TextView words = await(() -> {
            TextView text = activity.findViewById(R.id.card_contact_us_text);
            return text != null && text.length() > 0 ? text : null;
        });
        assertNotNull("the Contact us card shows no words", words);
        // The whole sentence is compared, so any change to the service's wording or to how the
        // card builds the text fails here.
        assertEquals("Questions about your system? Call Home security service at +15550101.", words.getText().toString());
    }

    @Test
    public void theCustomerMenuSwitchesToTheOtherSystem() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        openDrawer(activity);
        // The DrawerLayout is fetched separately because openDrawer returns only the item list,
        // while the open state must be read from the layout.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the menu closes the drawer once the system is switched: it has to be open, not still opening
        await(() -> drawer.isDrawerOpen(GravityCompat.START) ? drawer : null);
        // Opens the customer menu inside the drawer, which lists the account's systems.
        tap(activity.findViewById(R.id.customer_menu_button));
        // The Cabin entry is awaited inside the menu's own container, so the tap lands on the list
        // entry and not on some other view with that text.
        tap(await(() -> shown(activity.findViewById(R.id.customer_menu_recycler_container), "Cabin")));

        // The text Cabin door only appears on the other system's dashboard, so seeing it shows
        // that the switch loaded the new system's data.
        assertNotNull("the other system's dashboard did not show", await(() -> shown(activity, "Cabin door")));
    }
}
