/*
 * Names the six pages of the app setting migration wizard, from the start page to the summary;
 * each fixed number equals the page's position in the list.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

/**
 * The pages of the app setting migration wizard.
 */
public enum AppSettingMigrationPageEnum {
    MIGRATION_START_PAGE(0),
    MIGRATION_SELECT_DEVICE_PAGE(1),
    PUSH_NOTIFICATION_PAGE(2),
    GEO_DEVICE_PERMISSION_PAGE(3),
    MIGRATION_REMOVE_DEVICE_PAGE(4),
    SUMMARY_PAGE(5);

    private final int mValue;

    AppSettingMigrationPageEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
