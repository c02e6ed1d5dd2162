/*
 * Maps the integer video device type ids 0, 1 and 2 to enum constants and back.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum VideoDeviceTypeEnum {
    ADC_CAMERA(0),
    DOORBELL(1),
    SVR(2);

    private final int value;
    private VideoDeviceTypeEnum(int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over the constants; an id with no match, such as 7, falls back to ADC_CAMERA
     * rather than returning null or throwing.
     */
    public static VideoDeviceTypeEnum fromVideoDeviceTypeId(int videoDeviceTypeId) {
        for (VideoDeviceTypeEnum vdte : VideoDeviceTypeEnum.values()) {
            if (vdte.getValue() == videoDeviceTypeId) {
                return vdte;
            }
        }
        return ADC_CAMERA;
    }
}
