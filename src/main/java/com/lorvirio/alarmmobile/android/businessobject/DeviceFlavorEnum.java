package com.lorvirio.alarmmobile.android.businessobject;

/**
 * The kind of device the app runs on, sent to the server as DeviceFlavor. Phones and tablets send
 * none.
 */
public enum DeviceFlavorEnum {
    FIRE_TV(1);

    private final int value;

    DeviceFlavorEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
