/*
 * Robolectric tests that log in, open drawer entries whose screens are web views, and check what
 * those pages load or bring up. The first two tests go through assertLoads, which waits for the
 * web view to have an address and then fetches that address itself over the network. It checks the
 * fetched page for an h1 heading with the page's name and checks that the web view's own toolbar
 * container is hidden. The third test drives the page's JavaScript bridge to ask for a contact,
 * plays the Contacts app's round trip by hand, and waits for the import dialog.
 */
package com.lorvirio.alarmmobile.android.feature.webviews;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberJavaScriptInterface;
import com.lorvirio.alarmmobile.android.host.HostContacts;
import com.sectoralarm.sectoradc.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The web pages of the drawer: the service gives each page's address and serves there a page naming it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void aDrawerPageLoadsTheAddressTheServiceGives() throws Exception {
        assertLoads(R.string.menu_rules_web, "Rules");
    }

    @Test
    public void dealerNewsShowsTheFeedTheServiceGives() throws Exception {
        // its screen is the web view's pull-to-refresh alone
        assertLoads(R.string.menu_twitter, "Dealer news");
    }

    @Test
    public void aContactPickedForAPageShowsTheImportDialogWithItsTitle() throws Exception {
        HostContacts.install();
        // The returned intent is later handed back as the Contacts app's result in receiveResult,
        // so the contact is saved before the app starts.
        Intent contact = HostContacts.save(new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                .putExtra(ContactsContract.Intents.Insert.NAME, "Eva Ek"));
        MainActivity activity = logIn("demo", "demo-pass");
        // Granted before the drawer is opened, so any READ_CONTACTS check the app makes on the way
        // finds the permission already allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(item(openDrawer(activity), activity.getString(R.string.menu_rules_web)));
        // The bridge is read from the shadow web view only once the page has an address; until
        // then the lambda returns null and await keeps polling.
        EmberJavaScriptInterface bridge = await(() -> {
            WebView page = activity.findViewById(R.id.web_view);
            return page != null && page.getUrl() != null ? (EmberJavaScriptInterface) shadowOf(page).getJavascriptInterface("NativeBridge") : null;
        });

        // the page asks to import a contact (feature 12), and the user picks one in the Contacts app
        bridge.postMessage("{\"feature\": 12, \"returnPromiseId\": \"1\"}");
        // Null until the app has started the pick for a result, so await retries; the request code
        // and intent kept here are used for the reply.
        ShadowActivity.IntentForResult pick = await(() -> shadowOf(activity).getNextStartedActivityForResult());
        // Robolectric's reflector reaches Activity's performPause and performResume, so the
        // activity sees a pause and resume around the result as on a device.
        ActivityReflector lifecycle = reflector(ActivityReflector.class, activity);
        lifecycle.performPause(); // the Contacts app covers the page, and gives the contact back
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, contact);
        lifecycle.performResume(false, "picked");
        Dialog dialog = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog counts only when it is showing and holds importContactRecyclerView, so an
            // earlier, unrelated dialog is not taken for the import one.
            return latest != null && latest.isShowing() && latest.findViewById(R.id.importContactRecyclerView) != null ? latest : null;
        });
        assertNotNull("the import dialog did not show", dialog);
        // The title is searched in the dialog's own window (its decor view), not in the activity,
        // because the dialog draws in a separate window.
        assertNotNull("the import dialog shows no title", shown(dialog.getWindow().getDecorView(), activity.getString(R.string.import_contact_title)));
    }

    /** Logs in, opens the drawer's item and checks that its web view loads the service's page of that name. */
    private static void assertLoads(int item, String name) throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(item)));
        String url = await(() -> {
            WebView page = activity.findViewById(R.id.web_view);
            return page != null ? page.getUrl() : null;
        });
        assertNotNull("the page " + name + " loaded no address", url);
        // The check is on the page fetched again from that address, not on the web view's content,
        // so it tests what the service serves there.
        assertTrue(page(url).contains("<h1>" + name + "</h1>"));
        View ownToolbar = activity.findViewById(R.id.toolbar_and_fragment_container);
        // Passes when the container is missing from the layout or present but not shown.
        assertFalse("the page shows the toolbar of the web view's own screen", ownToolbar != null && ownToolbar.isShown());
    }

    /** The page at that address. */
    private static String page(String address) throws Exception {
        // try-with-resources closes the stream, and the bytes are read whole and decoded as UTF-8;
        // an unreachable address throws and fails the test.
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
