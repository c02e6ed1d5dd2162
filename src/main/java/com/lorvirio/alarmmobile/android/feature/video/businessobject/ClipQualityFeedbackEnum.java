package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * The quality rating given with donated clips: none chosen, thumbs up, or thumbs down. The numeric
 * value is posted to the web service.
 */
public enum ClipQualityFeedbackEnum {
    NONE(0),
    GOOD(1),
    BAD(2);

    private final int value;

    ClipQualityFeedbackEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
