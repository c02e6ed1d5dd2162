package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.Date;

/**
 * A zone of an irrigation controller.
 */
public class IrrigationZoneItem
{
    private int mZoneId;
    private String mZoneName;
    private boolean mEnabled;
    private boolean mCurrentlyWatering;
    private int mLastWateringDuration;
    private Date mWaterBeginTimeUtcParsed;
    private Date mWaterEndTimeUtcParsed;

    public int getZoneId()
    {
        return mZoneId;
    }

    public void setZoneId(int zoneId)
    {
        mZoneId = zoneId;
    }

    public String getZoneName()
    {
        return mZoneName;
    }

    public void setZoneName(String zoneName)
    {
        mZoneName = zoneName;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    public boolean isCurrentlyWatering()
    {
        return mCurrentlyWatering;
    }

    public void setCurrentlyWatering(boolean currentlyWatering)
    {
        mCurrentlyWatering = currentlyWatering;
    }

    public int getLastWateringDuration()
    {
        return mLastWateringDuration;
    }

    public void setLastWateringDuration(int lastWateringDuration)
    {
        mLastWateringDuration = lastWateringDuration;
    }

    public Date getWaterBeginTimeUtcParsed()
    {
        return mWaterBeginTimeUtcParsed;
    }

    public void setWaterBeginTimeUtcParsed(Date waterBeginTimeUtcParsed)
    {
        mWaterBeginTimeUtcParsed = waterBeginTimeUtcParsed;
    }

    public Date getWaterEndTimeUtcParsed()
    {
        return mWaterEndTimeUtcParsed;
    }

    public void setWaterEndTimeUtcParsed(Date waterEndTimeUtcParsed)
    {
        mWaterEndTimeUtcParsed = waterEndTimeUtcParsed;
    }

}
