package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions;

/**
 * NativeView enum
 * Identifies a native view by its int value. Each value also carries a
 * boolean telling whether this app version supports that view.
 */
public enum NativeViewEnum {
    /**
     * UNKNOWN and VIDEO are the only constants flagged unsupported.
     */
    UNKNOWN(0, false),
    HOME(1, true),
    DOORBELL_INSTALL(2, true),
    CAMERA_INSTALL(3, true),
    THERMOSTATS(4, true),
    PANEL_SETTINGS(5, true),
    THERMOSTAT_SETTINGS(6, true),
    GEOSERVICES_SETTINGS(7, true),
    VIDEO_SETTINGS(8, true),
    DOORBELL_SETTINGS(9, true),
    AUDIO_SETTINGS(10, true),
    CAR_SETTINGS(11, true),
    VIDEO(12, false),
    CAR_SETTINGS_V2(13, true);

    private final int mValue;
    private final boolean mIsSupported;

    NativeViewEnum(int value, boolean isSupported) {
        mValue = value;
        mIsSupported = isSupported;
    }

    /**
     * Returns the first constant with a matching value, so values must stay unique. Any unmatched
     * value gives UNKNOWN.
     */
    public static NativeViewEnum fromInt(int value) {
        for (NativeViewEnum val : NativeViewEnum.values()) {
            if (val.getValue() == value) {
                return val;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return mValue;
    }

    public boolean isSupported() {
        return mIsSupported;
    }
}
