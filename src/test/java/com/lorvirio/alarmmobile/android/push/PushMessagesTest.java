/*
 * Tests of push handling through the PlayServices helper, which is installed on the application
 * before each case. One case asks the app for its device token through a callback. The others log
 * in first, hand PlayServices.push a map of data keys and read the first notification from
 * Robolectric's shadow of the NotificationManager. Where a case goes further, it fires one of the
 * notification's action intents and then builds the service or activity that the intent asked for,
 * since Robolectric only records such starts.
 */
package com.lorvirio.alarmmobile.android.push;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.ActionableNotificationService;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.sectoralarm.sectoradc.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push messages as Play services delivers them: a device token for the app, a notification and its actions. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * The Robolectric application, set again before every case and cast to AlarmMobile where the
     * app's own methods are needed.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed in @Before, so each case, whether it reads the token or delivers a push,
        // starts with PlayServices in place.
        PlayServices.install(app);
    }

    @Test
    public void theAppGetsItsDeviceTokenFromFirebaseMessaging() throws Exception {
        // The token arrives through a callback, possibly after updateFirebaseToken returns, so it
        // is kept in an AtomicReference and await polls token::get until it is non-null.
        AtomicReference<String> token = new AtomicReference<>();
        ((AlarmMobile) app).updateFirebaseToken(token::set);
        assertNotNull("no device token", await(token::get));
    }

    @Test
    public void anArmingPushShowsItsActionsAndArmingAwayFromItArmsThePartition() throws Exception {
        logIn("demo", "demo-pass");
        // Map.of takes at most ten key–value pairs, so this eight-key push fits; a push with more
        // keys would need Map.ofEntries.
        PlayServices.push(app, Map.of("CustomerId", "1001", "EventTypeId", "74", "ActionableNotificationType", "3",
                "DeviceType", "18", "DeviceId", "1", "Date", "2024-05-01T10:00:00", "Subject", "House",
                "Body", "House was left disarmed"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is used, so the case relies on this push being the
        // only one shown since the test started.
        Notification shown = await(() -> shadowOf(notifications).getAllNotifications().isEmpty() ? null
                : shadowOf(notifications).getAllNotifications().get(0));
        assertNotNull("the push showed no notification", shown);
        // The arm-away action is expected at index 1, so a change to the order of the
        // notification's actions fails this line.
        assertEquals(app.getString(R.string.arming_button_arm_away), shown.actions[1].title.toString());

        // Sending the pending intent only records a service start in Robolectric; the service is
        // built and run by hand below.
        shown.actions[1].actionIntent.send();
        // Started-service intents come off a queue in order, and the loop skips every one that has
        // no explicit component until it reaches the app's own command.
        Intent command = shadowOf(app).getNextStartedService();
        while (command.getComponent() == null) {
            // the messaging library's binds to Play services come first
            command = shadowOf(app).getNextStartedService();
        }
        // Builds ActionableNotificationService with the recorded intent and runs onCreate, then
        // onStartCommand with flags 0 and start id 1, as the system would after the start request.
        Robolectric.buildService(ActionableNotificationService.class, command).create().startCommand(0, 1);
        // The supplier returns the notification object only as a non-null marker once the latest
        // toast reads House is armed away.
        assertNotNull("the partition was not armed", await(() ->
                "House is armed away".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? shown : null));
    }

    @Test
    public void answeringADoorbellsRingOpensItsCallAfterTheLogin() throws Exception {
        logIn("demo", "demo-pass");
        // A nine-key push, within Map.of's limit of ten pairs; DeviceId 53 and EventGuid call-1
        // are the values checked on the call's intent at the end.
        PlayServices.push(app, Map.of("CustomerId", "1001", "EventTypeId", "136", "ActionableNotificationType", "8",
                "DeviceType", "11", "DeviceId", "53", "EventGuid", "call-1", "Date", "2024-05-01T10:00:00",
                "Subject", "Front porch", "Body", "Someone is at the front door"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = await(() -> shadowOf(notifications).getAllNotifications().isEmpty() ? null
                : shadowOf(notifications).getAllNotifications().get(0));
        // For this push the Answer action is expected first, at index 0.
        assertEquals(app.getString(R.string.answer), shown.actions[0].title.toString());

        shown.actions[0].actionIntent.send();
        // the login screen, still logged in, opens the dashboard and the doorbell's call over it
        Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
        // started looks up the recorded intent for DoorbellStreamActivity, and it is only there if
        // the login screen chose to open the call.
        Intent call = started(DoorbellStreamActivity.class);
        assertNotNull("the doorbell's call was not opened", call);
        // The push's DeviceId of 53 must reach the DEVICE_ID extra; the default of -1 would show
        // that the extra was never set.
        assertEquals(53, call.getIntExtra("DEVICE_ID", -1));
        // The push's EventGuid becomes EXTRA_CALL_GUID, which ties the call screen to this
        // particular ring.
        assertEquals("call-1", call.getStringExtra("EXTRA_CALL_GUID"));
    }

    @Test
    public void anImageSensorsPushWhoseSubjectHasNoColonIsShown() throws Exception {
        logIn("demo", "demo-pass");
        // This push has no ActionableNotificationType key and its Subject has no colon, so it
        // takes a plain notification path.
        PlayServices.push(app, Map.of("CustomerId", "1001", "EventTypeId", "99", "DeviceId", "1",
                "Date", "2024-05-01T10:00:00", "Subject", "Back yard", "Body", "Back yard took a picture"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Seeing any notification is the whole check: the push must be shown, not dropped.
        assertNotNull("the push showed no notification", await(() -> shadowOf(notifications).getAllNotifications().isEmpty() ? null
                : shadowOf(notifications).getAllNotifications().get(0)));
    }
}
