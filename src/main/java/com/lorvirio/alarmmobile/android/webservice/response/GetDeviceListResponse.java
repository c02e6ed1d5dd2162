/*
 * Carries the parsed device list together with the panel type, the unit description and a time
 * zone name; each value is set by its setter and read back unchanged.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The devices of the selected system, used to look up the type of the device an event came from.
 */
public class GetDeviceListResponse extends BaseResponse
{
    /**
     * Starts empty, so a response with no devices gives an empty list rather than null;
     * getDeviceList returns this same list, not a copy.
     */
    private ArrayList<DeviceItem> mDeviceList = new ArrayList<>();
    private int mPanelType;
    private String mUnitDescription;
    private String mZoneInfoTimeZone;

    public ArrayList<DeviceItem> getDeviceList()
    {
        return mDeviceList;
    }

    public void setDeviceList(ArrayList<DeviceItem> deviceList)
    {
        mDeviceList = deviceList;
    }

    public int getPanelType()
    {
        return mPanelType;
    }

    public void setPanelType(int panelType)
    {
        mPanelType = panelType;
    }

    public String getUnitDescription()
    {
        return mUnitDescription;
    }

    public void setUnitDescription(String unitDescription)
    {
        mUnitDescription = unitDescription;
    }

    public String getZoneInfoTimeZone()
    {
        return mZoneInfoTimeZone;
    }

    public void setZoneInfoTimeZone(String zoneInfoTimeZone)
    {
        mZoneInfoTimeZone = zoneInfoTimeZone;
    }

}
