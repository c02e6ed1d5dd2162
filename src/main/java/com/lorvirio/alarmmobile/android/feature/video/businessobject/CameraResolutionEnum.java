package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * The quality a recorded stream is asked for. The string value is posted to the web service.
 */
public enum CameraResolutionEnum {
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    private final int value;

    CameraResolutionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }
}
