/*
 * Maps each arming state to an integer code from 0 to 4 and back, with UNKNOWN serving both as
 * code 0 and as the fallback.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

public enum ArmingStateEnum {
    UNKNOWN(0),
    DISARM(1),
    ARM_STAY(2),
    ARM_AWAY(3),
    ARM_NIGHT(4);

    private final int value;

    private ArmingStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * For example, fromInt(3) returns ARM_AWAY and fromInt(9) returns UNKNOWN, so callers never
     * receive null.
     */
    public static ArmingStateEnum fromInt(int value) {
        for (ArmingStateEnum state : ArmingStateEnum.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
