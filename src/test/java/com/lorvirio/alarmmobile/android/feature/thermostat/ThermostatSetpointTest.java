package com.lorvirio.alarmmobile.android.feature.thermostat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.sectoralarm.sectoradc.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A set point button of the dashboard's thermostat card: the card page's view, state adapter and presenter,
 * through the app's request processor to a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermostatSetpointTest {

    private static final int THERMOSTAT_ID = 21;

    private HttpServer server;
    private volatile Map<String, String> modeFields;
    private AlarmMobile app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = new byte[0];
            if (exchange.getRequestURI().getPath().endsWith("/SetThermostatMode")) {
                modeFields = fields(body);
                reply = "<stmr ts=\"0\" s=\"true\"/>".getBytes(StandardCharsets.UTF_8);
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
        // As a login stores it: one system whose user may control thermostats.
        MultiSystemAccessManager msa = new MultiSystemAccessManager();
        msa.persist(1001, Collections.singletonList(new CustomerPermissionItem(1001, "House", "",
                Collections.singletonList(new PermissionItem(PermissionEnum.ZWAVE_THERMOSTATS.getValue(), PermissionValueEnum.READ_WRITE.getValue())),
                "customer-token", 0, true, Collections.emptyList())), null);
        msa.selectCustomer(1001);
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

    /** Builds the card page as CardThermostatsFragment does, taps one set point button and waits for the command. */
    private Map<String, String> tap(int temperatureMode, int buttonId) throws Exception {
        ThermostatItem thermostat = new ThermostatItem();
        thermostat.setId(THERMOSTAT_ID);
        thermostat.setThermostatName("Hall");
        thermostat.setTemperatureMode(temperatureMode);
        thermostat.setHeaterSetBack(68);
        thermostat.setAcSetBack(75);
        thermostat.setMinValidHeatTemp(40);
        thermostat.setMaxValidHeatTemp(90);
        thermostat.setMinValidCoolTemp(50);
        thermostat.setMaxValidCoolTemp(99);
        thermostat.setSetpointStepValue(1);

        ThermostatPresenterImpl presenter = new ThermostatPresenterImpl(app, THERMOSTAT_ID, "Dashboard");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThermostatDeviceView view = new ThermostatDeviceView(activity, app.getBrandingManager(), new ThermostatStateAdapter.ThermostatStateChangeListener() {
            @Override
            public void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> requestAndState) {
                presenter.onTempCommandFired(requestAndState);
            }

            @Override
            public void onTargetTempButtonClicked(String phrase) {
            }

            @Override
            public void glyphIconPressed() {
            }

            @Override
            public void setupButtonPressed() {
            }

            @Override
            public void onEventTransparencyDetailsClicked(ThermostatEventTransparencyItem item) {
            }

            @Override
            public void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand command) {
            }
        });
        new ThermostatStateAdapter(view, PresentableFactoryUtils.getThermostatPresentableFactory(app, true).newPresentable(thermostat),
                app, new MultiSystemAccessManager());

        view.findViewById(buttonId).performClick();
        // The clock jumps past the card's 2 s wait at once: stepping through it frame by frame would also run every
        // frame of the card's animations.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 250 && modeFields == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no SetThermostatMode request", modeFields);
        assertEquals(String.valueOf(THERMOSTAT_ID), modeFields.get("ThermostatId"));
        assertEquals(String.valueOf(temperatureMode), modeFields.get("TemperatureMode"));
        assertEquals("token-1", modeFields.get("SessionToken"));
        return modeFields;
    }

    @Test
    public void raisingTheHeatSetpointSendsOnlyTheHeatSetpoint() throws Exception {
        Map<String, String> posted = tap(1, R.id.card_thermostat_page_upper_bound_up_button);

        assertEquals("69.0", posted.get("HeatSetpoint"));
        assertFalse(posted.containsKey("CoolSetpoint"));
    }

    @Test
    public void loweringTheCoolSetpointSendsOnlyTheCoolSetpoint() throws Exception {
        Map<String, String> posted = tap(2, R.id.card_thermostat_page_upper_bound_down_button);

        assertEquals("74.0", posted.get("CoolSetpoint"));
        assertFalse(posted.containsKey("HeatSetpoint"));
    }
}
