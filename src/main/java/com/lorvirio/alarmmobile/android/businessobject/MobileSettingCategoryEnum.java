package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Groups of device settings as the settings service names them.
 */
public enum MobileSettingCategoryEnum {
    FEATURE_SCREEN(1);

    private final int value;

    MobileSettingCategoryEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
