/*
 * Tests drive the login screen against a local HTTP server that each test starts on a free port
 * and stops afterwards. The server answers only paths ending in /UberLoginNew, with an XML login
 * reply whose lr value is 0 when the decoded body holds "secret" and 1 otherwise; every other path
 * gets a 404. logIn points the app's request processor at that server, fills in the fields and
 * clicks the button. await then pumps the main looper until a condition holds, and the tests check
 * what the reply led to. One test instead runs the whole app through AppHost with a command script
 * on standard input.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.host.AppHost;
import com.lorvirio.alarmmobile.android.host.HostActivity;
import com.lorvirio.alarmmobile.android.host.HostJobScheduler;
import com.lorvirio.alarmmobile.android.host.HostResources;
import com.lorvirio.alarmmobile.android.host.HostSurface;
import com.lorvirio.alarmmobile.android.host.HostWebView;
import com.lorvirio.alarmmobile.android.host.StandInSession;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.sectoralarm.sectoradc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a user name and password through the login screen against a local server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, so volatile makes the
     * handler's last write visible to the assertions.
     */
    private volatile String postedPath;
    private volatile String postedBody;
    private AlarmMobile app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick any free port, which logIn reads back through
        // getAddress().getPort(); a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is URL-decoded so that the "secret" check here and the contains check in
            // the tests see plain text even when the form encoding escapes characters.
            String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8);
            byte[] reply = new byte[0];
            // Only the login path records the request and gets a reply, so postedPath stays null
            // if the app never posts a login.
            if (path.endsWith("/UberLoginNew")) {
                postedPath = path;
                postedBody = body;
                // The tests below show that lr 0 leads to the main screen with the st value as
                // session token, and lr 1 to the bad-credentials message.
                String result = body.contains("secret") ? "0" : "1";
                reply = ("<lnr lr=\"" + result + "\" s=\"true\" ts=\"0\" st=\"TOKEN\" dcid=\"1001\" hala=\"true\">"
                        + "<cli sswn=\"false\"/></lnr>").getBytes(StandardCharsets.UTF_8);
            }
            // An empty reply becomes a 404 with length -1, which tells the server there is no
            // body; otherwise it is a 200 with the exact byte count.
            exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            // Closing the exchange ends the response; without it the client would keep waiting for
            // the rest of the reply.
            exchange.close();
        });
        server.start();
        // The test application is cast to AlarmMobile so its request processor can be replaced and
        // read.
        app = (AlarmMobile) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once and frees its port before the next test creates
        // its own.
        server.stop(0);
    }

    private LoginActivity logIn(String password) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup(), password);
    }

    /** Logs in as jane through the screen that the controller holds. */
    private LoginActivity logIn(ActivityController<LoginActivity> controller, String password) {
        LoginActivity activity = controller.get();
        // The processor is replaced on each login because each test's server listens on its own
        // port.
        app.setRequestProcessor(new RequestProcessor("http://127.0.0.1:" + server.getAddress().getPort(), app,
                new OffSiteRequestProcessorImpl(app)));
        ((EditText) activity.findViewById(R.id.login_username)).setText("jane");
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        // The click starts the login; its reply arrives on another thread and reaches the screen
        // only when await idles the main looper.
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    /**
     * Runs up to 250 rounds of a 20 ms sleep followed by draining the main looper, so about 5
     * seconds in all. It returns quietly on timeout and leaves the assertions after it to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rightPasswordOpensMainActivity() throws Exception {
        LoginActivity activity = logIn("secret");
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it once it has been read.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals("/UberLoginNew", postedPath);
        assertTrue(postedBody, postedBody.contains("jane"));
        assertNotNull(next[0]);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The token is the st attribute of the server's reply.
        assertEquals("TOKEN", app.getRequestProcessor().getSessionToken());
    }

    /**
     * Back on the dashboard leaves the app, run through the host from the start: the login screen below the dashboard
     * gets the exit (CLEAR_TOP and SINGLE_TOP bring it forward, onNewIntent) and ends, so no screen is left.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp", shadows = {HostJobScheduler.class, HostWebView.class, HostSurface.class, HostActivity.class, HostResources.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backOnTheDashboardLeavesTheAppWithNoLoginScreen() throws Exception {
        // StandInSession's service is started before the host runs, since the scripted login below
        // signs in with its demo account.
        StandInSession.startService();
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Each line is one host command: it types into both fields, waits, taps Skip, presses back
        // and quits, so run() returns once the script ends.
        System.setIn(new ByteArrayInputStream("type login_username demo\ntype login_password demo-pass\nwait 5000\ntap Skip\nback\nquit\n"
                .getBytes(StandardCharsets.UTF_8)));
        // The host's prompts are captured, with autoflush on, so the assertion can read which
        // screen was in front after each command.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            new AppHost().run();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String session = printed.toString(StandardCharsets.UTF_8);
        // Only the text after the last dashboard prompt is checked. Math.max turns a missing
        // prompt (-1) into 0, and the first half of the assertion then fails anyway.
        String afterBack = session.substring(Math.max(0, session.lastIndexOf("MainActivity> ")));
        // The whole captured session is the failure message, so a failing run shows every prompt
        // the host printed.
        assertTrue(session, session.contains("MainActivity> ") && afterBack.contains("(no activity)> ") && !afterBack.contains("LoginActivity> "));
    }

    /** A screen turned while the login is under way is not left with the spinner up and the fields off. */
    @Test
    public void aScreenTurnedDuringTheLoginLetsTheUserLogInAgain() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        logIn(controller, "wrong");
        // recreate() destroys the activity and builds a new one while the login request is still
        // open, and the reply must then reach the new instance.
        LoginActivity turned = controller.recreate().get();
        // Any toast will do here, since the wrong password always ends in the bad-credentials
        // toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(turned.findViewById(R.id.login_button).isEnabled());
        assertTrue(turned.findViewById(R.id.login_password).isEnabled());
    }

    @Test
    public void wrongPasswordStaysWithBadCredentialsMessage() throws Exception {
        LoginActivity activity = logIn("wrong");
        // The expected text is read from resources so it matches whatever locale the test runs in.
        String expected = activity.getString(R.string.login_dialog_bad_credentials);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // Nothing was started and the token stays null, so a refused login leaves both the screen
        // and the session as they were.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(app.getRequestProcessor().getSessionToken());
    }
}
