package com.lorvirio.alarmmobile.android.businessobject;

import com.sectoralarm.sectoradc.R;

/**
 * Time frames for filtering event history, saved clips and image sensor uploads. The values are
 * stored in preferences and sent in filter arguments.
 */
public enum TimeFrameFilterEnum {
    LAST_25_EVENTS(0, R.string.time_frame_last_25_events),
    LAST_50_EVENTS(1, R.string.time_frame_last_50_events),
    TODAY(2, R.string.time_frame_today),
    YESTERDAY(3, R.string.yesterday),
    LAST_SEVEN_DAYS(4, R.string.time_frame_last_seven_days),
    SPECIFIED_DATE_RANGE(5, R.string.time_frame_specified_date_range),
    LAST_20_EVENTS(6, R.string.time_frame_last_20_events);

    private final int value;
    private final int descriptionResId;

    TimeFrameFilterEnum(int value, int descriptionResId) {
        this.value = value;
        this.descriptionResId = descriptionResId;
    }

    public int getValue() {
        return value;
    }

    /**
     * @throws IllegalArgumentException for a value no time frame has
     */
    public static TimeFrameFilterEnum fromInt(int value) {
        for (TimeFrameFilterEnum timeFrame : values()) {
            if (timeFrame.value == value) {
                return timeFrame;
            }
        }
        throw new IllegalArgumentException("Unknown time frame " + value);
    }

    /**
     * The string resource that names the time frame with the given value.
     */
    public static int getTimeFrameFilterDescriptionResId(int value) {
        return fromInt(value).descriptionResId;
    }
}
