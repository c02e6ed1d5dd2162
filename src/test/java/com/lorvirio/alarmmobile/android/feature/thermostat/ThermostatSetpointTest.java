/*
 * Robolectric tests that build the thermostat card page by hand and check the SetThermostatMode
 * request that one set point tap sends to a local ActionServer. setUp points the app's request
 * processor at that server, sets a session token, and stores one selected system whose permission
 * gives read-write thermostat access. tearDown stops the server. The shared tap helper builds the
 * item, presenter, device view and state adapter, clicks a button and moves the clock past the
 * card's wait. It then idles the main looper until the server has recorded the posted fields,
 * checks the fields every request carries, and returns them so each test can check its set point.
 */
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
import com.lorvirio.alarmmobile.android.host.ActionServer;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.sectoralarm.sectoradc.R;

import java.time.Duration;
import java.util.Collections;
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

    /**
     * The id given to the item and presenter, which the request must carry as ThermostatId.
     */
    private static final int THERMOSTAT_ID = 21;

    private ActionServer server;
    private AlarmMobile app;

    @Before
    public void setUp() throws Exception {
        // The server answers SetThermostatMode with this canned reply and records the fields of
        // what was posted.
        server = new ActionServer("SetThermostatMode", "<stmr ts=\"0\" s=\"true\"/>");
        app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // Every request the app makes now goes to the local server's address.
        app.setRequestProcessor(new RequestProcessor(server.url(), app, new OffSiteRequestProcessorImpl(app)));
        app.getRequestProcessor().setSessionToken("token-1");
        // As a login stores it: one system whose user may control thermostats.
        MultiSystemAccessManager msa = new MultiSystemAccessManager();
        // Customer 1001 with ZWAVE_THERMOSTATS at READ_WRITE, the permission a set point change
        // needs here.
        msa.persist(1001, Collections.singletonList(new CustomerPermissionItem(1001, "House", "",
                Collections.singletonList(new PermissionItem(PermissionEnum.ZWAVE_THERMOSTATS.getValue(), PermissionValueEnum.READ_WRITE.getValue())),
                "customer-token", 0, true, Collections.emptyList())), null);
        msa.selectCustomer(1001);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps one test's server from serving the next.
        server.stop();
    }

    /** Builds the card page as CardThermostatsFragment does, taps one set point button and waits for the command. */
    private Map<String, String> tap(int temperatureMode, int buttonId) throws Exception {
        ThermostatItem thermostat = new ThermostatItem();
        thermostat.setId(THERMOSTAT_ID);
        thermostat.setThermostatName("Hall");
        thermostat.setTemperatureMode(temperatureMode);
        // The set backs are 68 for heat and 75 for cool, with a step of 1. So one up tap on heat
        // gives 69 and one down tap on cool gives 74, both inside the valid ranges set here (40–90
        // and 50–99).
        thermostat.setHeaterSetBack(68);
        thermostat.setAcSetBack(75);
        thermostat.setMinValidHeatTemp(40);
        thermostat.setMaxValidHeatTemp(90);
        thermostat.setMinValidCoolTemp(50);
        thermostat.setMaxValidCoolTemp(99);
        thermostat.setSetpointStepValue(1);

        ThermostatPresenterImpl presenter = new ThermostatPresenterImpl(app, THERMOSTAT_ID, "Dashboard");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only onTempCommandFired is passed on to the presenter, which sends the request. The
        // other callbacks do nothing, because the tests only tap a set point.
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
        // The adapter binds the item's presentable to the view, which is what makes the buttons
        // act on this thermostat.
        new ThermostatStateAdapter(view, PresentableFactoryUtils.getThermostatPresentableFactory(app, true).newPresentable(thermostat),
                app, new MultiSystemAccessManager());

        view.findViewById(buttonId).performClick();
        // The clock jumps past the card's 2 s wait at once: stepping through it frame by frame would also run every
        // frame of the card's animations.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        // Runs the main-looper tasks that the clock jump has made due, including the command the
        // card held back.
        shadowOf(Looper.getMainLooper()).idle();
        // Up to 250 passes of 20 ms, about 5 s. Each pass idles the main looper again, so tasks
        // queued while the request runs get to run.
        for (int i = 0; i < 250 && server.fields() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no SetThermostatMode request", server.fields());
        assertEquals(String.valueOf(THERMOSTAT_ID), server.fields().get("ThermostatId"));
        // The mode sent is the item's own temperature mode.
        assertEquals(String.valueOf(temperatureMode), server.fields().get("TemperatureMode"));
        assertEquals("token-1", server.fields().get("SessionToken"));
        return server.fields();
    }

    @Test
    public void raisingTheHeatSetpointSendsOnlyTheHeatSetpoint() throws Exception {
        // In mode 1 the upper bound up button raises heat from 68 to 69, sent as "69.0".
        Map<String, String> posted = tap(1, R.id.card_thermostat_page_upper_bound_up_button);

        assertEquals("69.0", posted.get("HeatSetpoint"));
        assertFalse(posted.containsKey("CoolSetpoint"));
    }

    @Test
    public void loweringTheCoolSetpointSendsOnlyTheCoolSetpoint() throws Exception {
        // In mode 2 the upper bound button acts on cool, so down lowers 75 to 74, sent as "74.0".
        Map<String, String> posted = tap(2, R.id.card_thermostat_page_upper_bound_down_button);

        assertEquals("74.0", posted.get("CoolSetpoint"));
        assertFalse(posted.containsKey("HeatSetpoint"));
    }
}
