package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters;

/**
 * The screens that follow a cancel or verify press: the false alarm (cancel) and real alarm
 * (verify) screens, and the failures when the signal was not sent or had already been sent.
 * UNKNOWN (value 0) is the fallback screen.
 */
public enum CancelVerifyFeatureScreenEnum {
    UNKNOWN(0),

    FALSE_ALARM(1),

    CONFIRM_ALARM(2),

    FAILURE_SIGNAL_NOT_SENT(3),

    FAILURE_SIGNAL_ALREADY_SENT(4);

    private final int mValue;

    CancelVerifyFeatureScreenEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static CancelVerifyFeatureScreenEnum fromInt(int value) {
        for (CancelVerifyFeatureScreenEnum screen : values()) {
            if (screen.mValue == value) {
                return screen;
            }
        }
        return UNKNOWN;
    }
}
