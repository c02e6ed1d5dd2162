package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Ids of the device settings the app shows or edits itself.
 */
public enum MobileSettingIdEnum {
    UNKNOWN(0),
    TROUBLE_BEEPS(1);

    private final int value;

    MobileSettingIdEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
