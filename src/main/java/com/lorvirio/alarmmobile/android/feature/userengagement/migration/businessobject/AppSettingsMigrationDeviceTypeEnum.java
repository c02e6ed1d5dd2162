/*
 * Converts between integer codes and the device types offered in settings migration. NOT_SET uses
 * -1, which keeps it outside the 0 to 2 range of real types.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

public enum AppSettingsMigrationDeviceTypeEnum {
    NOT_SET(-1),
    PUSH_DEVICE(0),
    GEO_DEVICE(1),
    PUSH_AND_GEO_DEVICE(2);

    private final int mValue;

    AppSettingsMigrationDeviceTypeEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static AppSettingsMigrationDeviceTypeEnum fromInt(int deviceType) {
        switch (deviceType) {
            case 0:
                return PUSH_DEVICE;

            case 1:
                return GEO_DEVICE;

            case 2:
                return PUSH_AND_GEO_DEVICE;

            // Any unknown code maps to NOT_SET, and so does -1 itself, so fromInt(getValue())
            // returns the same constant for every value.
            default:
                return NOT_SET;
        }
    }
}
