/*
 * Gives each launch action type an int code, and fromInt converts a code back to its constant.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum LaunchActionTypeEnum {
    NOT_SET(-1),
    LAUNCH_INTERNAL_WEBVIEW(0),
    BACKGROUND_POST(1),
    LAUNCH_DEFAULT_WEBVIEW(2),
    LAUNCH_DOORBELL_INSTALL(3),
    LAUNCH_DASHBOARD(4),
    LAUNCH_LIVE_VIDEO_WITH_SOUND(5),
    LAUNCH_LIVE_VIDEO_MUTED(6),
    LAUNCH_ADD_DEVICE(7),
    /**
     * No constant has value 8, so fromInt(8) returns NOT_SET like any other unmatched code.
     */
    LAUNCH_DEVICE_BROWSER(9),
LAUNCH_REPORTS (10),
LAUNCH_REFER_A_FRIEND(11),
LAUNCH_DEALER_MY_ACCOUNT(12),
LAUNCH_SERVICE_REQUEST(13);

    private final int mValue;

    LaunchActionTypeEnum(int value)
    {
        mValue = value;
    }

    public static LaunchActionTypeEnum fromInt(int intValue)
    {
        for(LaunchActionTypeEnum late : LaunchActionTypeEnum.values())
        {
            if(late.getValue() == intValue)
            {
                return late;
            }
        }
        // Unmatched codes map to NOT_SET(-1) rather than null.
        return NOT_SET;
    }

    public int getValue()
    {
        return mValue;
    }
}
