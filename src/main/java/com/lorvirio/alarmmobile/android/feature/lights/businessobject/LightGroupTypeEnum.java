/*
 * Light group kinds with fixed integer codes. fromInt scans the constants and returns null for an
 * unlisted code, e.g. fromInt(4) gives FAVORITE and fromInt(5) gives null.
 */
package com.lorvirio.alarmmobile.android.feature.lights.businessobject;

public enum LightGroupTypeEnum
{
    LOGICAL(1),
    LUTRON(2),
    ZWAVE(3),
    FAVORITE(4),
    DASHBOARD(101),
    FEATURE_SCREEN(102),
    WEARABLE(103);

    private final int mValue;

    LightGroupTypeEnum(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    public static LightGroupTypeEnum fromInt(int value)
    {
        for (LightGroupTypeEnum lgte : LightGroupTypeEnum.values())
        {
            if (lgte.getValue() == value)
            {
                return lgte;
            }
        }
        return null;
    }
}
