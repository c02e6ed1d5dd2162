package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Where the continuous recording of an event is kept: nowhere, on the camera's own card (onboard),
 * in the cloud, on an OpenEye recorder, or on a stand-alone video recorder (SVR). The string value is
 * posted to the web service.
 */
public enum ContinuousVideoDeviceEnum {
    NONE(0),
    ONBOARD(1),
    CLOUD_RECORDING(2),
    OPEN_EYE(3),
    SVR(4);

    private final int value;

    ContinuousVideoDeviceEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }

    /**
     * Unknown values fall back to NONE, so fromInt never returns null.
     */
    public static ContinuousVideoDeviceEnum fromInt(int value) {
        for (ContinuousVideoDeviceEnum device : values()) {
            if (device.getValue() == value) {
                return device;
            }
        }
        return NONE;
    }
}
