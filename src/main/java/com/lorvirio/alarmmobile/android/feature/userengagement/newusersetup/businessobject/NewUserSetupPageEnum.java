package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

/**
 * The pages of the new user setup wizard, in the order they can appear.
 */
public enum NewUserSetupPageEnum {
    WELCOME_PAGE(0),
    PUSH_NOTIFICATION_PAGE(1),
    NOTIFICATION_SUBSCRIPTION(2),
    GEO_FENCE_ARMING_REMINDER(3),
    GEO_DEVICE_PERMISSION_PAGE(4),
    ADVANCED_GEO_FENCE_PAGE(5),
    ADD_DEVICE_PAGE(6),
    SUMMARY_PAGE(7);

    private final int mValue;

    NewUserSetupPageEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
