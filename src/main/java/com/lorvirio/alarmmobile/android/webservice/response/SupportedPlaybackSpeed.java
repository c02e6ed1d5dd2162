package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A playback speed a recorder supports: its value (1 for normal speed), the text shown for it,
 * the stream to ask for and how the speed is written in a playback URL.
 */
public class SupportedPlaybackSpeed
{
    private int mValue;
    private String mDisplayString;
    private String mStreamName;
    private String mPlaybackUrlRepresentation;

    public SupportedPlaybackSpeed()
    {
    }

    /**
     * A speed defined by the app itself, whose text is used both for display and in playback
     * URLs.
     */
    public SupportedPlaybackSpeed(int value, String representation)
    {
        mValue = value;
        mDisplayString = representation;
        mPlaybackUrlRepresentation = representation;
    }

    public int getValue()
    {
        return mValue;
    }

    public void setValue(int value)
    {
        mValue = value;
    }

    public String getDisplayString()
    {
        return mDisplayString;
    }

    public void setDisplayString(String displayString)
    {
        mDisplayString = displayString;
    }

    public String getStreamName()
    {
        return mStreamName;
    }

    public void setStreamName(String streamName)
    {
        mStreamName = streamName;
    }

    public String getPlaybackUrlRepresentation()
    {
        return mPlaybackUrlRepresentation;
    }

    public void setPlaybackUrlRepresentation(String playbackUrlRepresentation)
    {
        mPlaybackUrlRepresentation = playbackUrlRepresentation;
    }

}
