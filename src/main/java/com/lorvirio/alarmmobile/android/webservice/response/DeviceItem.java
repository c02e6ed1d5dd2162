/*
 * A plain holder filled by its setters, one per listed device; nothing here checks the values or
 * ties the single device type to the list of device types.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * A device of the system as listed by GetDeviceList: id, description, partition, type and the
 * device types it reports.
 */
public class DeviceItem
{
    private int mDeviceId;
    private String mDeviceDescription;
    private int mDevicePartition;
    private int mDeviceType;
    /**
     * Starts as an empty list, so getDeviceTypes returns null only if setDeviceTypes was given
     * null.
     */
    private ArrayList<Integer> mDeviceTypes = new ArrayList<>();

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public String getDeviceDescription()
    {
        return mDeviceDescription;
    }

    public void setDeviceDescription(String deviceDescription)
    {
        mDeviceDescription = deviceDescription;
    }

    public int getDevicePartition()
    {
        return mDevicePartition;
    }

    public void setDevicePartition(int devicePartition)
    {
        mDevicePartition = devicePartition;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType)
    {
        mDeviceType = deviceType;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show up in this item.
     */
    public ArrayList<Integer> getDeviceTypes()
    {
        return mDeviceTypes;
    }

    public void setDeviceTypes(ArrayList<Integer> deviceTypes)
    {
        mDeviceTypes = deviceTypes;
    }

}
