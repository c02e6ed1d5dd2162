package com.lorvirio.alarmmobile.android.feature.tasks.businessobject;

/**
 * The feature a task of the task list is about. Tasks are identified by their feature.
 */
public enum FeatureEnum {
    UNKNOWN(0),
    REVIEW_NOTIFICATIONS(1),
    SETUP_SCENES(2),
    REVIEW_USER_CODES_AND_LOGINS(3),
    VERIFY_LOGIN_SECURITY(4),
    REVIEW_VIDEO_AND_RECORDING_RULES(5),
    OTHER(6);

    private final int value;

    FeatureEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes with no matching constant map to UNKNOWN.
     */
    public static FeatureEnum fromInt(int value) {
        for (FeatureEnum feature : values()) {
            if (feature.value == value) {
                return feature;
            }
        }
        return UNKNOWN;
    }
}
