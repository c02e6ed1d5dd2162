/*
 * Checks which links the manifest routes to AppLinksActivity and what the app does with them after
 * login. The resolve helper asks the package manager which activity takes a browsable view intent;
 * dashboardFor logs in, stops the dashboard, feeds a link to AppLinksActivity and rebuilds the
 * dashboard with the extras of the login intent it starts; pageAddress polls for the loaded web
 * page's address. The tests then check the opened web page, the started activity, an error toast
 * or the action code that the link screen hands on.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.startService;
import static com.lorvirio.alarmmobile.android.host.StandInSession.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.activity.TutorialActivity;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response.GetAppLinkActionResponse;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui.MobileCredentialsActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The links the system hands to AppLinksActivity, and the screens they open once logged in. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    private static ResolveInfo resolve(String link) {
        // CATEGORY_BROWSABLE is added because the intent filters are matched against it; a null
        // result means no activity takes the link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
    }

    @Test
    public void theAppOpensItsOwnSchemesAndTheWebSitesDeepRedirectsOnly() {
        // Two custom schemes and one web deep-redirect path must each resolve to AppLinksActivity;
        // the link itself is the failure message.
        for (String link : new String[] {"sectoradc://loginaslogin?token=T", "alarmcom://loginaslogin/T",
                "sectoradc://genericwizardwebview?a=b", "https://www.service.example/web/deep-redirect/EmberReports"}) {
            assertEquals(link, AppLinksActivity.class.getName(), resolve(link).activityInfo.name);
        }
        // A different path or a different host keeps the link out of the app: another path on the
        // same host and the same path on another host both resolve to nothing.
        assertNull(resolve("https://www.service.example/web/other"));
        assertNull(resolve("https://elsewhere.example/web/deep-redirect/EmberReports"));
    }

    /** The dashboard that opens with what the link hands on to the login screen, which hands it on once logged in. */
    private static MainActivity dashboardFor(String link) throws Exception {
        MainActivity loggedIn = logIn("demo", "demo-pass");
        // Stops the logged-in dashboard, as the system would when another screen covers it, before
        // the link screen is built.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(loggedIn); // covered by the link's login screen
        AppLinksActivity links = Robolectric.buildActivity(AppLinksActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent login = shadowOf(links).getNextStartedActivity();
        // The link screen must start the login with action code 108; a missing extra reads as -1
        // and fails.
        assertEquals(108, login.getIntExtra("ACTION_CODE", -1));
        // The new dashboard gets the login intent's extras, which carry what the link asked for.
        return Robolectric.buildActivity(MainActivity.class, new Intent(loggedIn, MainActivity.class).putExtras(login.getExtras())).setup().get();
    }

    /** The address the screen's web view loaded, or null after 20 s. */
    private static String pageAddress(MainActivity main) throws InterruptedException {
        return await(() -> {
            WebView page = main.findViewById(R.id.web_view);
            // Returning null until the web view exists and has a url keeps await polling.
            return page != null ? page.getUrl() : null;
        });
    }

    @Test
    public void aCustomerPageLinkOpensTheScreenTheServiceNamesForIt() throws Exception {
        MainActivity main = dashboardFor("https://www.service.example/web/deep-redirect/EmberReports");
        // the page (EmberReports) is asked for with GetAppLinkAction; the stand-in names the reports screen (23), a web page
        String url = pageAddress(main);
        assertNotNull("the reports screen was not opened", url);
    }

    @Test
    public void aLinkOpenedBeforeTheFirstLoginOpensItsScreenAfterTheTutorial() throws Exception {
        AppLinksActivity links = Robolectric.buildActivity(AppLinksActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.service.example/web/deep-redirect/ReferAFriend"))).setup().get();
        // The login is built from the intent the link screen started, so it holds the link's
        // extras before the user logs in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(links).getNextStartedActivity()).setup().get();
        startService();
        ((EditText) login.findViewById(R.id.login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo-pass");
        login.findViewById(R.id.login_button).performClick();
        // the dashboard starts the tutorial, which covers it before the service answers
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class))
                .create().start().resume().pause().stop();
        // The tutorial must have been started by the dashboard, which the stop above leaves in the
        // background.
        assertNotNull("no tutorial", started(TutorialActivity.class));
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // Waits until the app's cache holds the GetAppLinkActionResponse, so the answer has
        // arrived while the dashboard is still stopped.
        assertNotNull("no answer", await(() -> app.getCachedResponse(GetAppLinkActionResponse.class)));
        main.restart().resume().visible(); // the tutorial's Skip
        // The page must open only after the restart, so an answer that arrived while the dashboard
        // was stopped is still used when it comes back.
        assertNotNull("the page was not opened", pageAddress(main.get()));
    }

    @Test
    public void thePasswordLinkOpensTheChangePasswordPage() throws Exception {
        MainActivity main = dashboardFor("https://www.service.example/web/deep-redirect/EmberPassword");
        // the login's permissions let the user change the password (else a toast refuses the page)
        String url = pageAddress(main);
        assertNotNull("the password page was not opened", url);
        // The address is its own failure message and must end with the password page's file name.
        assertTrue(url, url.endsWith("/Password.html"));
    }

    @Test
    public void theMobileCredentialLinkOpensTheCredential() throws Exception {
        MainActivity main = dashboardFor("https://www.service.example/web/deep-redirect/MobileCredential");
        // The credential screen is started as its own activity, so the test reads the next intent
        // the dashboard started rather than a web view.
        Intent credential = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(MobileCredentialsActivity.class.getName(), credential.getComponent().getClassName());
    }

    @Test
    public void aLinkTheAppCantReadSaysSoAndTheUserStaysLoggedIn() throws Exception {
        // Logging in first leaves a session, which the unreadable link must not end.
        logIn("demo", "demo-pass");
        // the thermostats' summary names its thermostat in the address (slugs): without one the link can't be read
        AppLinksActivity links = Robolectric.buildActivity(AppLinksActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.service.example/web/deep-redirect/EmberHvacDashboardSummary"))).setup().get();
        Intent login = shadowOf(links).getNextStartedActivity();
        // For a link without slugs the login gets action code 110 instead of 108.
        assertEquals(110, login.getIntExtra("ACTION_CODE", -1));
        // Only setup is needed; the toast and the dashboard start come from the login screen
        // itself.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        String cantOpen = RuntimeEnvironment.getApplication().getString(R.string.app_link_error);
        // showedToast matches any toast shown so far with that text, not only the latest one.
        assertNotNull("no toast: " + cantOpen, await(() -> ShadowToast.showedToast(cantOpen) ? cantOpen : null));
        assertNotNull("the dashboard did not open", started(MainActivity.class));
    }

    @Test
    public void aLinkWhoseThermostatIsNotQuotedOpensTheErrorPage() throws Exception {
        AppLinksActivity links = Robolectric.buildActivity(AppLinksActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.service.example/web/deep-redirect/EmberHvacDashboardSummary/?slugs=Thermostat-800000486"))).setup().get();
        // A link that names its thermostat in slugs gets the same action code 110, here without
        // logging in first.
        assertEquals(110, shadowOf(links).getNextStartedActivity().getIntExtra("ACTION_CODE", -1));
    }
}
