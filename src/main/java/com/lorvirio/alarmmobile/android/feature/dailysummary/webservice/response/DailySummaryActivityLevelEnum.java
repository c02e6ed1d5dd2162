/*
 * Maps the integer activity levels 0, 1 and 2 to enum constants and back, with valueOf(int)
 * scanning the constants for a matching value.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response;

public enum DailySummaryActivityLevelEnum {
    ACTIVITY_LOW(0),
    ACTIVITY_MEDIUM(1),
    ACTIVITY_HIGH(2);

    private final int mValue;

    /**
     * An unmatched number, such as 5 or -1, falls back to ACTIVITY_LOW instead of failing.
     */
    public static DailySummaryActivityLevelEnum valueOf(int value) {
        for (DailySummaryActivityLevelEnum daysUntilEnum : values()) {
            if (daysUntilEnum.getValue() == value) {
                return daysUntilEnum;
            }
        }

        return ACTIVITY_LOW;
    }

    DailySummaryActivityLevelEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
