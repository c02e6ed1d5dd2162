/*
 * Gives SPEED, START_TIME and END_TIME each an int code. fromValue maps a code back to its
 * constant, and any other int, such as 3, gives UNKNOWN(-1).
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum DynamicPlaybackUrlEnum
{
    UNKNOWN(-1),
    SPEED(0),
    START_TIME(1),
    END_TIME(2);

    private final int value;

    DynamicPlaybackUrlEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static DynamicPlaybackUrlEnum fromValue(int value)
    {
        for(DynamicPlaybackUrlEnum dpue : DynamicPlaybackUrlEnum.values())
        {
            if(dpue.getValue() == value)
            {
                return dpue;
            }
        }
        return UNKNOWN;
    }
}
