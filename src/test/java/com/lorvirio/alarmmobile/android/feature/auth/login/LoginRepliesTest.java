/*
 * Tests start StandInSession's service, whose base URL is returned, and check which screen a login
 * opens from the reply. A login is made either by typing into the fields or by following a link
 * that the service's welcome-letter or login-as page hands out, opened through AppLinksActivity,
 * which then starts the login screen. The await used here is StandInSession's and returns the
 * value it waited for.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.feature.auth.applinks.AppLinksActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.sectoralarm.sectoradc.R;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What a login reply decides after the login: new user setup (UserEngagementState 3) or What's new; a welcome letter's login. */
@RunWith(RobolectricTestRunner.class)
public class LoginRepliesTest {

    @Test
    public void aNewAccountsFirstLoginOpensNewUserSetup() throws Exception {
        startService();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("newuser");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo-pass");
        login.findViewById(R.id.login_button).performClick();

        // The await returns the started intent itself, so no holder array is needed.
        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(UserEngagementWizardActivity.class.getName(), next.getComponent().getClassName());
        // Building the wizard from that intent checks that the screen accepts what the login
        // passed it.
        Robolectric.buildActivity(UserEngagementWizardActivity.class, next).setup();
    }

    @Test
    public void aWelcomeLettersLinkLogsTheNewAccountIn() throws Exception {
        String service = startService();
        // The POST asks the service for a new account's welcome letter; its body holds the link in
        // a link attribute.
        String letter = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(service + "/web/welcomeletter"))
                .POST(HttpRequest.BodyPublishers.ofString("Username=newuser")).build(), HttpResponse.BodyHandlers.ofString()).body();
        // group(1) takes the first link attribute's value without its quotes.
        Matcher link = Pattern.compile("link=\"([^\"]+)\"").matcher(letter);
        // The letter is the failure message, so a reply with no link shows what came back.
        assertTrue(letter, link.find());

        AppLinksActivity links = Robolectric.buildActivity(AppLinksActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1).replace("&amp;", "&")))).setup().get();
        // The login screen is built from the intent that AppLinksActivity started, so it logs in
        // without anything typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(links).getNextStartedActivity()).setup().get();
        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(UserEngagementWizardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLoginAsLinkOnANewAppBuildShowsWhatsNew() throws Exception {
        String service = startService();
        String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(service + "/web/loginas"))
                .POST(HttpRequest.BodyPublishers.ofString("Username=demo&Password=demo-pass")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        Matcher link = Pattern.compile("link=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());

        AppLinksActivity links = Robolectric.buildActivity(AppLinksActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1)))).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(links).getNextStartedActivity()).setup().get();
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        // getBooleanExtra falls back to false, so a missing extra fails the same way as a false
        // one.
        assertTrue("What's new was not asked for", main.getBooleanExtra("SHOW_WHATS_NEW", false));
    }
}
