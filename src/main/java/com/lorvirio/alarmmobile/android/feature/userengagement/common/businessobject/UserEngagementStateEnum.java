/*
 * Converts between integer codes and user-engagement state constants: getValue gives each
 * constant's code and fromInt maps a code back to its constant.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject;

public enum UserEngagementStateEnum {
    /**
     * This is the default value.
     */
    NOT_SET(0),

    MIGRATED(1),

    MIGRATE_READY(2),

    ONBOARDING(3);

    private final int mValue;

    UserEngagementStateEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static UserEngagementStateEnum fromInt(int userEngagementState) {
        switch (userEngagementState) {
            case 1:
                return MIGRATED;

            case 2:
                return MIGRATE_READY;

            case 3:
                return ONBOARDING;

            // Any code outside 1 to 3 yields NOT_SET, including 0 and negatives; for example,
            // fromInt(7) returns NOT_SET.
            default:
                return NOT_SET;
        }
    }
}
