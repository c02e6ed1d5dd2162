package com.lorvirio.alarmmobile.android.feature.webviews;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Logs in, opens the drawer's item and checks that its web view loads the service's page of that name. */
    private static void assertLoads(int item, String name) throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(item)));
        String url = await(() -> {
            WebView page = activity.findViewById(R.id.web_view);
            return page != null ? page.getUrl() : null;
        });
        assertNotNull("the page " + name + " loaded no address", url);
        assertTrue(page(url).contains("<h1>" + name + "</h1>"));
        View ownToolbar = activity.findViewById(R.id.toolbar_and_fragment_container);
        assertFalse("the page shows the toolbar of the web view's own screen", ownToolbar != null && ownToolbar.isShown());
    }

    /** The page at that address. */
    private static String page(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
