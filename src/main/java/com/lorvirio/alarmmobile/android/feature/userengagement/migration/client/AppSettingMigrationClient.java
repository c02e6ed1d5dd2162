package com.lorvirio.alarmmobile.android.feature.userengagement.migration.client;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationRequestClient;

/**
 * Extends LocationRequestClient, so any implementation must also serve the geo services requests
 * declared there. AppSettingMigrationClientImpl does this by delegating to
 * LocationRequestClientHelper, while the migration request itself carries all eight arguments.
 */
public interface AppSettingMigrationClient extends LocationRequestClient {
    /**
     * Sends the MigrateAppSettingsRequest for the app setting migration.
     *
     * @param customerId The customer ID to use for the request.
     * @param pushPermissionRequested Whether push notification settings should be migrated.
     * @param geoPermissionRequested Whether geo settings should be migrated.
     * @param deviceName The current device's name.
     * @param targetDeviceToken The old device to migrate settings from.
     * @param optedToRemoveAllOldSettings True if the user opted to delete settings on the old device.
     * @param optedToOptOutFromMigration True if the user opted out of migration and wants to start fresh on this device.
     * @param deviceToken The push notification device token.
     */
    void sendMigrationSettingsRequest(int customerId, boolean pushPermissionRequested, boolean geoPermissionRequested, String deviceName, String targetDeviceToken, boolean optedToRemoveAllOldSettings, boolean optedToOptOutFromMigration, String deviceToken);
}
