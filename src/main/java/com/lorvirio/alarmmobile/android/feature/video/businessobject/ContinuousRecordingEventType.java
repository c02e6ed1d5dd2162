/*
 * Maps integer recording event codes to types, each with an unavailable flag, and every current
 * constant sets that flag to true. fromInt scans the values in declaration order and falls back to
 * VIDEO_UNAVAILABLE for unknown codes.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Event types for continuous recording.
 */
public enum ContinuousRecordingEventType {
    EARLIEST_RECORDING_VIDEO_UNAVAILABLE(true, -11),
    LATEST_RECORDING_VIDEO_UNAVAILABLE(true, -10),
    VIDEO_UNAVAILABLE(true, 0),
    RECORDING_SCHEDULE_PAUSED(true, 1);

    private final boolean mIsUnavailable;
    private final int mValue;

    ContinuousRecordingEventType(boolean isUnavailable, int value) {
        mIsUnavailable = isUnavailable;
        mValue = value;
    }

    public boolean isUnavailable() {
        return mIsUnavailable;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * For example, fromInt(1) returns RECORDING_SCHEDULE_PAUSED, while fromInt(5) matches nothing.
     * It then returns VIDEO_UNAVAILABLE, the same result as fromInt(0).
     */
    public static ContinuousRecordingEventType fromInt(int eventType) {
        for (ContinuousRecordingEventType value : ContinuousRecordingEventType.values()) {
            if (value.getValue() == eventType) {
                return value;
            }
        }
        return ContinuousRecordingEventType.VIDEO_UNAVAILABLE;
    }
}
