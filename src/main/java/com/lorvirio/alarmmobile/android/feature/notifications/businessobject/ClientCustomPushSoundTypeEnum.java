package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

/**
 * How a push sound category is set on this device: not reported, left at the default sound, or a
 * sound the user picked. Posted as its numeric value.
 */
public enum ClientCustomPushSoundTypeEnum {
    NOT_SET(0),
    USE_DEFAULT_SETTING(1),
    USER_SELECTED(2);

    private final int value;

    ClientCustomPushSoundTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
