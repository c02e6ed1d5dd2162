/*
 * Checks that an arming command queued through the application's RequestProcessor reaches a local
 * ActionServer with the expected form fields, and that a set of arming options survives a round
 * trip through its string form. setUp points a new processor at the server's URL and gives it a
 * session token before any test queues a request, and tearDown stops the server after each test.
 * The arming test has to poll, because the request finishes off the test thread and its results
 * reach the main looper.
 */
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
import com.lorvirio.alarmmobile.android.host.ActionServer;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;

import java.util.ArrayList;
import java.util.EnumSet;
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

    /**
     * Answers the SendArmingCommandForPartitions action with a fixed XML reply; its fields() stays
     * null until a request has arrived, which the polling loop relies on.
     */
    private ActionServer server;
    private AlarmMobile app;

    @Before
    public void setUp() throws Exception {
        server = new ActionServer("SendArmingCommandForPartitions", "<sacfpr ts=\"0\" s=\"true\"/>");
        app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // With this processor, every request the app queues goes to the local server's URL.
        app.setRequestProcessor(new RequestProcessor(server.url(), app, new OffSiteRequestProcessorImpl(app)));
        // The token set here is the one the test later expects in the posted SessionToken field.
        app.getRequestProcessor().setSessionToken("token-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What CardSecurityFragment's page does when an arming button of its overlay is tapped without selective bypass. */
    private void tapArmingButton(int partitionId, ArmingStateEnum desiredState, Set<ArmingOptionEnum> options) {
        ArrayList<Integer> partitionIds = new ArrayList<>();
        partitionIds.add(partitionId);
        SendArmingCommandForPartitionsRequest request =
                new SendArmingCommandForPartitionsRequest(1001, partitionIds, desiredState, options);
        // The listener gets the combined desired state that ArmingUtils derives from the state and
        // options, along with the "Dashboard" source string.
        request.setListener(new SendArmingCommandForPartitionsRequestListener(request, app, partitionIds,
                ArmingUtils.getDesiredStateForStateAndOptions(desiredState, options), "Dashboard"));
        app.getRequestProcessor().queueRequest(request);
    }

    @Test
    public void nightArmingSendsStayWithTheOption() throws Exception {
        tapArmingButton(7, ArmingStateEnum.ARM_STAY, EnumSet.of(ArmingOptionEnum.NIGHT_ARMING));
        // Polls up to 250 times at 20 ms each, about five seconds, and stops as soon as the server
        // has fields; idling the main looper every round lets callbacks posted there run.
        for (int i = 0; i < 250 && server.fields() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Map<String, String> posted = server.fields();
        // Traced for this call: partition 7, ARM_STAY and the set holding only NIGHT_ARMING must
        // arrive as "7", "2" and "3".
        assertEquals("7", posted.get("Partitions"));
        assertEquals("2", posted.get("ArmingState"));
        assertEquals("3", posted.get("ArmingOptions"));
        assertEquals("token-1", posted.get("SessionToken"));
    }

    @Test
    public void severalArmingOptionsReadBackAsSent() {
        Set<ArmingOptionEnum> options = EnumSet.of(ArmingOptionEnum.NO_ENTRY_DELAY, ArmingOptionEnum.SILENT_ARMING);

        // Set equality compares elements only, so the assertion holds whatever order the string
        // lists the options in.
        assertEquals(options, ArmingUtils.deserializeArmingOptionsFromString(ArmingUtils.serializeArmingOptionsToString(options)));
    }
}
