package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Outcome of moving push notification and location settings from an old phone to this one. A
 * part is null when it was not asked for.
 */
public class MigrateAppSettingsResponse extends BaseResponse {

    private MigratePushNotificationResponse mMigratePushNotificationResponse;
    private MigrateGeoDeviceResponse mMigrateGeoDeviceResponse;

    public MigratePushNotificationResponse getMigratePushNotificationResponse() {
        return mMigratePushNotificationResponse;
    }

    public void setMigratePushNotificationResponse(MigratePushNotificationResponse migratePushNotificationResponse) {
        mMigratePushNotificationResponse = migratePushNotificationResponse;
    }

    public MigrateGeoDeviceResponse getMigrateGeoDeviceResponse() {
        return mMigrateGeoDeviceResponse;
    }

    public void setMigrateGeoDeviceResponse(MigrateGeoDeviceResponse migrateGeoDeviceResponse) {
        mMigrateGeoDeviceResponse = migrateGeoDeviceResponse;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }

    /**
     * Whether the push notification subscriptions now reach this phone.
     */
    public static class MigratePushNotificationResponse {
        private boolean mMigrationSucceeded;

        public boolean getMigrationSucceeded() {
            return mMigrationSucceeded;
        }

        public void setMigrationSucceeded(boolean migrationSucceeded) {
            mMigrationSucceeded = migrationSucceeded;
        }
    }

    /**
     * Whether this phone became the location device, and its geo device password.
     */
    public static class MigrateGeoDeviceResponse {
        private boolean mMigrationSucceeded;
        private String mPassword;

        public boolean getMigrationSucceeded() {
            return mMigrationSucceeded;
        }

        public void setMigrationSucceeded(boolean migrationSucceeded) {
            mMigrationSucceeded = migrationSucceeded;
        }

        public String getPassword() {
            return mPassword;
        }

        public void setPassword(String password) {
            mPassword = password;
        }
    }
}
