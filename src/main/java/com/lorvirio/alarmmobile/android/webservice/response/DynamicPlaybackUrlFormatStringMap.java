package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Maps a kind of value in a playback URL (its enum key) to the format string that stands for it
 * in the URL, to be replaced by the value.
 */
public class DynamicPlaybackUrlFormatStringMap
{
    /**
     * The kinds of value a playback URL can hold; keys the app does not know read as UNKNOWN.
     */
    public enum DynamicPlaybackUrlEnum
    {
        UNKNOWN(0),
        START_TIME(1),
        END_TIME(2),
        SPEED(3);

        private final int mValue;

        DynamicPlaybackUrlEnum(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }

        public static DynamicPlaybackUrlEnum fromInt(int value)
        {
            for (DynamicPlaybackUrlEnum key : values())
            {
                if (key.mValue == value)
                {
                    return key;
                }
            }
            return UNKNOWN;
        }
    }

    private DynamicPlaybackUrlEnum mPlaybackUrlEnumKey = DynamicPlaybackUrlEnum.UNKNOWN;
    private String mPlaybackUrlEnumFormatString;

    public DynamicPlaybackUrlEnum getPlaybackUrlEnumKey()
    {
        return mPlaybackUrlEnumKey;
    }

    public void setPlaybackUrlEnumKey(int playbackUrlEnumKey)
    {
        mPlaybackUrlEnumKey = DynamicPlaybackUrlEnum.fromInt(playbackUrlEnumKey);
    }

    public String getPlaybackUrlEnumFormatString()
    {
        return mPlaybackUrlEnumFormatString;
    }

    public void setPlaybackUrlEnumFormatString(String playbackUrlEnumFormatString)
    {
        mPlaybackUrlEnumFormatString = playbackUrlEnumFormatString;
    }
}
