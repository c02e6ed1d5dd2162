/*
 * Runs a dashboard request end to end through the app's request processor against an in-process
 * HTTP server on a loopback port. Each test sets the reply the server will return, queues the
 * request with a listener tied to the app, and polls until the outcome shows. The outcome is
 * either a parsed dashboard cached on the app, or the session token cleared when the reply's token
 * status is 1. The server records the path and body of the last post so the request's form can be
 * checked.
 */
package com.lorvirio.alarmmobile.core.webservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dashboard request as MainActivity sends it, through the app's request processor to a local server. */
@RunWith(RobolectricTestRunner.class)
public class RequestProcessorTest {

    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile. It must
     * be set before a request is sent, since the handler calls getBytes on it.
     */
    private volatile String reply;
    /**
     * Set on the server thread and read by the test after polling.
     */
    private volatile String postedPath;
    private volatile String postedBody;
    private AlarmMobile app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            postedPath = exchange.getRequestURI().getPath();
            postedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // A running app has loaded images before its session ends, so Glide is up when clearSession clears its cache.
        Glide.get(app);
        // The base URL ends in /ws, which is why the posted path asserted later is
        // /ws/GetDashboard.
        app.setRequestProcessor(new RequestProcessor("http://127.0.0.1:" + server.getAddress().getPort() + "/ws", app,
                new OffSiteRequestProcessorImpl(app)));
        // Requests carry this token; the first test looks for it in the posted form body.
        app.getRequestProcessor().setSessionToken("token-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        Glide.tearDown();
    }

    private void sendDashboardRequest() {
        DashboardRequest request = new DashboardRequest(1001);
        // The listener is given the app, and the tests look for the outcome on the app itself.
        request.setListener(new BaseModelRequestListener<>(request, app));
        app.getRequestProcessor().queueRequest(request);
    }

    /** A dashboard reply as the service sends it: every list, empty but for the partitions. */
    private static String dashboard(String tokenStatus, String partitions) {
        // The root's ts attribute carries the token status that the tests vary; s=true marks the
        // reply as successful.
        StringBuilder xml = new StringBuilder("<gdr ts=\"" + tokenStatus + "\" s=\"true\" pt=\"1\" rtan=\"0\" du=\"0\" uoi=\"0\" emi=\"0\">");
        // Every list name gets an element, empty except asil, which wraps the given partition
        // entries; for example, partitions "" gives <asil></asil>.
        for (String list : LISTS) {
            xml.append(list.equals("asil") ? "<asil>" + partitions + "</asil>" : "<" + list + "/>");
        }
        return xml.append("</gdr>").toString();
    }

    private static final String[] LISTS = {"acl", "asil", "ail", "cal", "cehil", "cl", "CameraGroups", "dclio", "dtlio",
            "docl", "gail", "gdil", "gil", "icl", "iscil", "lius", "lil", "loil", "lvcs", "mrehil", "panicl", "ril", "bmxril",
            "rtsl", "sil", "spl", "sr", "swil", "tl", "til", "tskl", "wbl", "wsl", "wvl", "ocbsl", "acrs", "actns"};

    /**
     * Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each round so
     * callbacks posted there run. On time-out it returns quietly and leaves the caller's asserts
     * to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dashboardReplyReachesTheAppParsed() throws Exception {
        // as=2 is expected to parse to ARM_STAY.
        reply = dashboard("0", "<asi id=\"1\" cid=\"1001\" n=\"House\" as=\"2\"/>");

        sendDashboardRequest();
        await(() -> app.getCachedResponse(GetDashboardResponse.class) != null);

        assertEquals("/ws/GetDashboard", postedPath);
        // The body is passed as the failure message, so a mismatch shows what was actually posted.
        assertTrue(postedBody, postedBody.contains("SessionToken=token-1"));
        GetDashboardResponse dashboard = app.getCachedResponse(GetDashboardResponse.class);
        assertNotNull(dashboard);
        assertEquals(ArmingStateEnum.ARM_STAY, dashboard.getArmingStateItems().get(0).getArmingState());
    }

    @Test
    public void refusedSessionTokenEndsTheSession() throws Exception {
        // ts=1 marks the token as refused. The test then expects the processor to drop its token
        // and the app to hold no cached dashboard.
        reply = dashboard("1", "");

        sendDashboardRequest();
        await(() -> app.getRequestProcessor().getSessionToken() == null);

        assertNull(app.getRequestProcessor().getSessionToken());
        assertNull(app.getCachedResponse(GetDashboardResponse.class));
    }
}
