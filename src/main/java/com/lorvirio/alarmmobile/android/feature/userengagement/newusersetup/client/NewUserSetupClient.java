package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationRequestClient;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;

import java.util.List;

public interface NewUserSetupClient extends LocationRequestClient {

    void doGetDashboardRequest(int customerId);

    /**
     * Turns push notifications on for this phone.
     */
    void doSubscribeToPushNotificationRequest();

    void doAddEditFenceRequest(int customerId, long fenceId, String fenceName, double centerLatitude, double centerLongitude, int radiusMeters);

    void doSubscribeToNotificationsRequest(int customerId, List<NotificationSubscription> notificationSubscriptions);

    /**
     * Makes this phone the one that reports the customer's location.
     */
    void doStartTrackingPhoneRequest(int customerId, String phoneDescription);

    /**
     * Records how this phone's settings were set up; used here without an old phone to copy from,
     * so it never opts out of migration.
     */
    void sendMigrationSettingsRequest(int customerId, boolean pushPermissionRequested, boolean geoPermissionRequested, String deviceName,
                                      String targetDeviceToken, boolean optedToRemoveAllOldSettings, String deviceToken);
}
