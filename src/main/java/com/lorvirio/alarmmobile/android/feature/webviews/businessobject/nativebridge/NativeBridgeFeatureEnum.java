package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

/**
 * Actions the web page can ask the native side to perform. Each has an integer code, whether its
 * data must be non-null, and whether this Android build reports it as supported.
 */
public enum NativeBridgeFeatureEnum {
    NO_ACTION(0, false, false),
    INITIALIZE(1, true, true),
    SET_TITLE(2, true, true),
    SET_TOOLBAR_BUTTONS(3, true, true),
    SHOW_CONFIRMATION_DIALOG(4, true, true),
    GO_BACK(5, false, true),
    HANDLE_APPLICATION_ERROR(6, false, true),
    REFRESH_WEBVIEW(7, false, true),
    RELOAD_ASSOCIATED_SYSTEMS(8, false, false),
    LAUNCH_SHARE_ACTION_DIALOG(9, false, true),
    TRANSITION_TO_NATIVE_VIEW(10, true, true),
    CLOSE_WEB_VIEW(11, false, true),
    LAUNCH_CONTACTS_PICKER_SCREEN(12, false, false),
    LAUNCH_BROWSER(13,false, true),
    CLOSE_WEB_VIEW_V2(14,false, true);

    private final int mValue;
    private final boolean mRequiresNonNullData;
    private final boolean mIsSupported;

    NativeBridgeFeatureEnum(int value, boolean requiresNonNullData, boolean isSupported) {
        mValue = value;
        mRequiresNonNullData = requiresNonNullData;
        mIsSupported = isSupported;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * @return True if performing the operation requires a non-null data parameter.
     */
    public boolean doesRequiresNonNullData() {
        return mRequiresNonNullData;
    }

    /**
     * @return True if the operation is supported by the current Android implementation.
     */

    public boolean isSupported() {
        return mIsSupported;
    }


    /**
     * Returns the NativeBridgeFeatureEnum enum for the given integer. If corresponding enum
     * doesn't exist, returns NO_ACTION.
     *
     * @param value An integer that could map to a value of NativeBridgeFeatureEnum
     * @return {@link NativeBridgeFeatureEnum} for the provided integer
     */
    public static NativeBridgeFeatureEnum fromInt(int value) {

        // Linear scan where the first match wins, so codes must stay unique. An unknown code,
        // including a negative one, falls back to NO_ACTION rather than throwing.
        for (NativeBridgeFeatureEnum nbfe : NativeBridgeFeatureEnum.values()) {
            if (nbfe.getValue() == value) {
                return nbfe;
            }
        }

        return NativeBridgeFeatureEnum.NO_ACTION;
    }


}
