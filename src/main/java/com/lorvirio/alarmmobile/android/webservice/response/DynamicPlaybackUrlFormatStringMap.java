package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Maps a playback URL kind (its enum key) to the format string that builds such a URL.
 */
public class DynamicPlaybackUrlFormatStringMap
{
    private int mPlaybackUrlEnumKey;
    private String mPlaybackUrlEnumFormatString;

    public int getPlaybackUrlEnumKey()
    {
        return mPlaybackUrlEnumKey;
    }

    public void setPlaybackUrlEnumKey(int playbackUrlEnumKey)
    {
        mPlaybackUrlEnumKey = playbackUrlEnumKey;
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
