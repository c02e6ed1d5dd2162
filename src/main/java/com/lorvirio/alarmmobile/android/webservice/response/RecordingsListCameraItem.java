/*
 * Holds the MAC address, channel and description of one camera in a recording schedule as plain
 * fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A camera, and its channel, that a recording schedule records.
 */
public class RecordingsListCameraItem
{
    private String mMacAddress;
    private int mChannel;
    private String mCameraDescription;

    public String getMacAddress()
    {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress)
    {
        mMacAddress = macAddress;
    }

    public int getChannel()
    {
        return mChannel;
    }

    public void setChannel(int channel)
    {
        mChannel = channel;
    }

    /**
     * The description has a setter but no getter in this class, so once set it cannot be read back
     * through it.
     */
    public void setCameraDescription(String cameraDescription)
    {
        mCameraDescription = cameraDescription;
    }

}
