/*
 * Maps integer provisioning outcome codes to constants. fromInt scans every constant and returns
 * UNKNOWN for any unlisted code, so an unlisted code looks the same as code 0.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum ProvisioningOutcomeEnum {
    UNKNOWN(0),
    FAIL_INVALID_MAC(1),
    FAIL_DUPLICATE_MAC(2),
    FAIL_UNEXPECTED_MESSAGE(3),
    IN_PROGRESS(4),
    SUCCESS(5);

    private final int value;

    ProvisioningOutcomeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ProvisioningOutcomeEnum fromInt(int value) {
        for (ProvisioningOutcomeEnum poe : ProvisioningOutcomeEnum.values()) {
            if (poe.getValue() == value)  {
                return poe;
            }
        }
        return UNKNOWN;
    }
}
