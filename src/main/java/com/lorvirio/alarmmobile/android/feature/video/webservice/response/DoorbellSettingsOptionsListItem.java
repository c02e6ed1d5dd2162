package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

/**
 * One choice of a doorbell setting list (resolution and quality, wedge type, motion detection
 * version): the value sent to the server and the text shown to the user. A new item has value -1
 * and empty text, which matches no real choice.
 */
public class DoorbellSettingsOptionsListItem
{
    private int mValue = -1;
    private String mDisplayText = "";

    public DoorbellSettingsOptionsListItem()
    {
    }

    public DoorbellSettingsOptionsListItem(int value, String displayText)
    {
        mValue = value;
        mDisplayText = displayText;
    }

    public int getValue()
    {
        return mValue;
    }

    public void setValue(int value)
    {
        mValue = value;
    }

    public String getDisplayText()
    {
        return mDisplayText;
    }

    public void setDisplayText(String displayText)
    {
        mDisplayText = displayText;
    }
}
