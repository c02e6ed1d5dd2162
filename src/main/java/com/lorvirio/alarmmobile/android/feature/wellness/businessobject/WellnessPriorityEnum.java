/*
 * Maps integer codes to event priority levels used by WellnessSensorActivityItem.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

/**
 * Priority of an event or series of events.
 */
public enum WellnessPriorityEnum {
    NONE(0), LOW(1), MEDIUM(2), HIGH(3);

    private final int mValue;

    WellnessPriorityEnum(int number) {
        mValue = number;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * All constants are scanned in order, and any unknown code falls back to NONE; for example, 9
     * yields NONE.
     */
    public static WellnessPriorityEnum fromInt(int index) {
        for (WellnessPriorityEnum priority : WellnessPriorityEnum.values()) {
            if (priority.getValue() == index) {
                return priority;
            }
        }
        return NONE;
    }
}
