package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * The kind of device a live video stream is asked for. The int value travels in intents; the
 * string value is posted to the web service.
 */
public enum LiveVideoDeviceEnum {
    DOORBELL(0),
    BUTTERFLY_MX_PANEL(1);

    private final int value;

    LiveVideoDeviceEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }

    /**
     * Unknown values fall back to DOORBELL.
     */
    public static LiveVideoDeviceEnum fromInt(int value) {
        for (LiveVideoDeviceEnum device : values()) {
            if (device.getValue() == value) {
                return device;
            }
        }
        return DOORBELL;
    }
}
