/*
 * Sends the web requests of the new user setup wizard, mostly by queuing each one as a base model
 * request through AlarmClientImpl. It also tells the client framework which finished requests
 * concern this client. The geo services features lookup goes through LocationRequestClientHelper.
 * Push notifications are switched on through PushNotificationManager, not through a queued
 * request. The migration call always posts the opt-out flag as false.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationRequestClientHelper;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.AddEditFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.StartTrackingPhoneRequest;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.SubscribeToNotificationsRequest;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request.MigrateAppSettingsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of the new user setup wizard.
 */
public class NewUserSetupClientImpl extends AlarmClientImpl implements NewUserSetupClient {

    public NewUserSetupClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    /**
     * Compares the finished request's canonical class name with each request class this client
     * queues, and also with those that the location helper accepts. It returns false for any other
     * class, so a new request type sent from here must be added to this check.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        return StartTrackingPhoneRequest.class.getCanonicalName().equals(requestClassName)
                || AddEditFenceRequest.class.getCanonicalName().equals(requestClassName)
                || SubscribeToNotificationsRequest.class.getCanonicalName().equals(requestClassName)
                || MigrateAppSettingsRequest.class.getCanonicalName().equals(requestClassName)
                || DashboardRequest.class.getCanonicalName().equals(requestClassName)
                || LocationRequestClientHelper.isUpdateRelevant(requestClassName);
    }

    @Override
    public void sendGetGeoServicesFeaturesRequest(int customerId) {
        // Passes this client to the shared helper, which builds and sends the geo services
        // features request.
        LocationRequestClientHelper.sendGetGeoServicesFeaturesRequest(this, customerId);
    }

    @Override
    public void doGetDashboardRequest(int customerId) {
        queueBaseModelRequest(new DashboardRequest(customerId));
    }

    @Override
    public void doSubscribeToPushNotificationRequest() {
        // Both flags are passed as true. The two callbacks only write a log line, the first on
        // success and the second on failure, so nothing about the outcome is passed on from here.
        PushNotificationManager.getInstance().togglePushNotifications(true, true,
                () -> BaseLogger.i("Push notifications turned on from new user setup"),
                () -> BaseLogger.w("Push notifications could not be turned on from new user setup"));
    }

    @Override
    public void doAddEditFenceRequest(int customerId, long fenceId, String fenceName, double centerLatitude, double centerLongitude, int radiusMeters) {
        queueBaseModelRequest(new AddEditFenceRequest(customerId, fenceId, fenceName, centerLatitude, centerLongitude, radiusMeters));
    }

    @Override
    public void doSubscribeToNotificationsRequest(int customerId, List<NotificationSubscription> notificationSubscriptions) {
        // The second list is always passed empty, and nothing from the wizard goes into it.
        queueBaseModelRequest(new SubscribeToNotificationsRequest(customerId, notificationSubscriptions, new ArrayList<>()));
    }

    @Override
    public void doStartTrackingPhoneRequest(int customerId, String phoneDescription) {
        queueBaseModelRequest(new StartTrackingPhoneRequest(customerId, phoneDescription));
    }

    @Override
    public void sendMigrationSettingsRequest(int customerId, boolean pushPermissionRequested, boolean geoPermissionRequested, String deviceName,
                                             String targetDeviceToken, boolean optedToRemoveAllOldSettings, String deviceToken) {
        // The false argument fills optedToOptOutFromMigration, so this path always posts
        // OptOutFromMigration as "false".
        queueBaseModelRequest(new MigrateAppSettingsRequest(customerId, pushPermissionRequested, geoPermissionRequested, deviceName,
                targetDeviceToken, optedToRemoveAllOldSettings, false, deviceToken));
    }
}
