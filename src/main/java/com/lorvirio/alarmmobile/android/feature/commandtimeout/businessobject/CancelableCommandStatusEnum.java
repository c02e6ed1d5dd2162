package com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject;

/**
 * Whether a sent command can still be cancelled, and how a cancel ended. Sent as "ccs" in event
 * history items; an unknown value reads as NOT_CANCELABLE.
 */
public enum CancelableCommandStatusEnum {
    NOT_CANCELABLE(0),

    CANCELABLE(1),

    CANCELED(2),

    FAILED(3);

    private final int mValue;

    CancelableCommandStatusEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static CancelableCommandStatusEnum fromInt(int value) {
        for (CancelableCommandStatusEnum status : values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        return NOT_CANCELABLE;
    }
}
