package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Maps a provisioning value (by its enum) to the wildcard that stands for it in a camera
 * installation command's payload.
 */
public class WirelessInstallEnumToFlagMapping
{
    private int mEnum;
    private String mMapping;

    public int getmEnum()
    {
        return mEnum;
    }

    public void setmEnum(int value)
    {
        mEnum = value;
    }

    public String getmMapping()
    {
        return mMapping;
    }

    public void setmMapping(String mapping)
    {
        mMapping = mapping;
    }
}
