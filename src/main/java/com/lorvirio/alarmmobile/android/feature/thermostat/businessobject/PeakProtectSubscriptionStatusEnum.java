package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

/**
 * Whether the customer may join, has joined or has left the utility's peak protection program.
 */
public enum PeakProtectSubscriptionStatusEnum {
    Unavailable(0),
    NotSubscribed(1),
    Subscribed(2);

    private final int value;

    PeakProtectSubscriptionStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes with no matching constant map to Unavailable.
     */
    public static PeakProtectSubscriptionStatusEnum fromInt(int value) {
        for (PeakProtectSubscriptionStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Unavailable;
    }
}
