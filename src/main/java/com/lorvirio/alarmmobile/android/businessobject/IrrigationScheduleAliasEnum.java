/*
 * Maps a schedule alias id to a constant.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum IrrigationScheduleAliasEnum {

    SCHEDULE(0),
    PROGRAM(1);

    private final int value;

    IrrigationScheduleAliasEnum(final int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    public static IrrigationScheduleAliasEnum fromScheduleAliasId(int scheduleAliasId) {
        for(IrrigationScheduleAliasEnum isae : values()) {
            if(isae.getValue() == scheduleAliasId) {
                return isae;
            }
        }

        // Unmatched ids such as 5 or -1 fall back to SCHEDULE, just like id 0, so callers can't
        // tell an unknown id from 0.
        return SCHEDULE;
    }
}
