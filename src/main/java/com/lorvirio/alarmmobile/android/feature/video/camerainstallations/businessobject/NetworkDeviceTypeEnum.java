/*
 * Classifies a network device type, maps its int id back to a constant and gives each type a label
 * for analytics.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum NetworkDeviceTypeEnum {
    UNKNOWN(0),
    SMART_GATEWAY(1),
    ROUTER(2);

    private final int value;

    NetworkDeviceTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Any id other than 0, 1 or 2 falls through to UNKNOWN.
     */
    public static NetworkDeviceTypeEnum fromInt(int val) {
        for (NetworkDeviceTypeEnum ndte : NetworkDeviceTypeEnum.values()) {
            if (ndte.getValue() == val) {
                return ndte;
            }
        }

        return UNKNOWN;
    }

    /**
     * Starts from the "Unknown" label and replaces it only for the two known types, so UNKNOWN
     * keeps that default.
     */
    public String getAnalyticsValue() {
        String value = "Unknown";
        switch (this) {
            case SMART_GATEWAY:
                value = "SmartGateway";
                break;
            case ROUTER:
                value = "PriorNetwork";
                break;
            case UNKNOWN:
            default:
                break;
        }

        return value;
    }
}
