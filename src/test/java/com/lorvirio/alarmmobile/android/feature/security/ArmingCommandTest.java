package com.lorvirio.alarmmobile.android.feature.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Arming a partition from the dashboard's security card, through the app's request processor to a local server. */
@RunWith(RobolectricTestRunner.class)
public class ArmingCommandTest {

    private HttpServer server;
    private volatile Map<String, String> armingFields;
    private AlarmMobile app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = new byte[0];
            if (exchange.getRequestURI().getPath().endsWith("/SendArmingCommandForPartitions")) {
                armingFields = fields(body);
                reply = "<sacfpr ts=\"0\" s=\"true\"/>".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0) {
                exchange.getResponseBody().write(reply);
            }
            exchange.close();
        });
        server.start();
        app = (AlarmMobile) RuntimeEnvironment.getApplication();
        app.setRequestProcessor(new RequestProcessor("http://127.0.0.1:" + server.getAddress().getPort() + "/ws", app,
                new OffSiteRequestProcessorImpl(app)));
        app.getRequestProcessor().setSessionToken("token-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Map<String, String> fields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** What CardSecurityFragment's page does when an arming button of its overlay is tapped without selective bypass. */
    private void tapArmingButton(int partitionId, ArmingStateEnum desiredState, Set<ArmingOptionEnum> options) {
        ArrayList<Integer> partitionIds = new ArrayList<>();
        partitionIds.add(partitionId);
        SendArmingCommandForPartitionsRequest request =
                new SendArmingCommandForPartitionsRequest(1001, partitionIds, desiredState, options);
        request.setListener(new SendArmingCommandForPartitionsRequestListener(request, app, partitionIds,
                ArmingUtils.getDesiredStateForStateAndOptions(desiredState, options), "Dashboard"));
        app.getRequestProcessor().queueRequest(request);
    }

    @Test
    public void nightArmingSendsStayWithTheOption() throws Exception {
        tapArmingButton(7, ArmingStateEnum.ARM_STAY, EnumSet.of(ArmingOptionEnum.NIGHT_ARMING));
        for (int i = 0; i < 250 && armingFields == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Map<String, String> posted = armingFields;
        assertEquals("7", posted.get("Partitions"));
        assertEquals("2", posted.get("ArmingState"));
        assertEquals("3", posted.get("ArmingOptions"));
        assertEquals("token-1", posted.get("SessionToken"));
    }

    @Test
    public void severalArmingOptionsReadBackAsSent() {
        Set<ArmingOptionEnum> options = EnumSet.of(ArmingOptionEnum.NO_ENTRY_DELAY, ArmingOptionEnum.SILENT_ARMING);

        assertEquals(options, ArmingUtils.deserializeArmingOptionsFromString(ArmingUtils.serializeArmingOptionsToString(options)));
    }
}
