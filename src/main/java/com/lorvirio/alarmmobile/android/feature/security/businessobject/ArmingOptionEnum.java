/*
 * Maps each arming option to a fixed integer code and back, and falls back to BYPASS for any code
 * that matches no option.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

public enum ArmingOptionEnum {
    BYPASS(0),
    NO_ENTRY_DELAY(1),
    SILENT_ARMING(2),
    NIGHT_ARMING(3),
    SELECTIVELY_BYPASS_SENSORS(4);

    private final int value;

    private ArmingOptionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all five constants, so fromInt(4) gives SELECTIVELY_BYPASS_SENSORS, while fromInt(9)
     * or fromInt(-1) gives BYPASS, the same result as fromInt(0).
     */
    public static ArmingOptionEnum fromInt(int value) {
        for (ArmingOptionEnum state : ArmingOptionEnum.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return BYPASS;
    }
}
