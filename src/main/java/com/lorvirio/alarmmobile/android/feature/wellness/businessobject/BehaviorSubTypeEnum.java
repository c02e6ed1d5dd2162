/*
 * Maps integer codes to behavior sub-types used by WellnessBehaviorItem.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

/**
 * A sub-value of a WellnessBehavior.
 */
public enum BehaviorSubTypeEnum {
    NONE(0), TOTAL_SLEEP_TIME(1), WAKE_UP_TIME(2), GO_TO_BED_TIME(3);

    private final int mValue;

    BehaviorSubTypeEnum(int number) {
        mValue = number;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * All constants are scanned in order, and any unknown code falls back to NONE; for example, 7
     * yields NONE.
     */
    public static BehaviorSubTypeEnum fromInt(int index) {
        for (BehaviorSubTypeEnum type : BehaviorSubTypeEnum.values()) {
            if (type.getValue() == index) {
                return type;
            }
        }
        return NONE;
    }
}
