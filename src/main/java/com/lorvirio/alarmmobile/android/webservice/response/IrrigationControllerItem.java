/*
 * Holds one irrigation controller as read from a web service response: its name and status, brand
 * and schedule alias, the zones and schedules under it, rain delay and seasonal adjustment
 * settings, and flags for which commands the controller supports. It extends UberPollItem and
 * answers getName with the controller name, so code that handles polled items in general shows
 * that name for it. Apart from getName, every member is a plain getter or setter with no checks or
 * conversions, so each value is kept exactly as its setter received it. How the flags and settings
 * relate is left to the callers.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.IrrigationBrandEnum;
import com.lorvirio.alarmmobile.android.businessobject.IrrigationScheduleAliasEnum;
import java.util.ArrayList;
import java.util.Date;

/**
 * An irrigation controller with its zones and schedules.
 */
public class IrrigationControllerItem extends UberPollItem
{
    private String mControllerName;
    private int mControllerStatus;
    /**
     * Starts as UNKNOWN so the getter does not return null before a brand is set;
     * setIrrigationBrandEnum still stores null if it is passed null, since it does no check.
     */
    private IrrigationBrandEnum mIrrigationBrandEnum = IrrigationBrandEnum.UNKNOWN;
    /**
     * Defaults to SCHEDULE until set; like the brand, a later setter call replaces it without any
     * check.
     */
    private IrrigationScheduleAliasEnum mScheduleAliasEnum = IrrigationScheduleAliasEnum.SCHEDULE;
    /**
     * Both lists start empty, so a controller built without setZones or setSchedules gives empty
     * lists rather than null.
     */
    private ArrayList<IrrigationZoneItem> mZones = new ArrayList<>();
    private ArrayList<IrrigationScheduleItem> mSchedules = new ArrayList<>();
    private boolean mChildZoneWatering;
    private boolean mRainDelayEnabled;
    private int mRainDelayDuration;
    private int mMaxRainDelayDuration;
    /**
     * A parsed Date with no default, so it stays null until setRainDelayEndTimeUtcParsed is
     * called; callers must handle a missing end time.
     */
    private Date mRainDelayEndTimeUtcParsed;
    private boolean mShowRainDelayDaysOnly;
    private boolean mSeasonalAdjustmentEnabled;
    /**
     * A plain int with no range check; whatever percentage the setter receives, including negative
     * values or values above 100, is stored and returned unchanged.
     */
    private int mSeasonalAdjustmentPercentage;
    private boolean mSupportsControllerSchedules;
    private boolean mSupportsRemoteControlStatus;
    private boolean mSupportsRainDelay;
    private boolean mSupportsSeasonalAdjustment;
    private boolean mSupportsStartMultipleZones;
    private boolean mSupportsStopAllWatering;
    /**
     * Defaults to 0 until setNextUpdateTime is called; this class never compares it with the
     * current time or changes it by itself.
     */
    private long mNextUpdateTime;

    public String getControllerName()
    {
        return mControllerName;
    }

    public void setControllerName(String controllerName)
    {
        mControllerName = controllerName;
    }

    public int getControllerStatus()
    {
        return mControllerStatus;
    }

    public void setControllerStatus(int controllerStatus)
    {
        mControllerStatus = controllerStatus;
    }

    public IrrigationBrandEnum getIrrigationBrandEnum()
    {
        return mIrrigationBrandEnum;
    }

    public void setIrrigationBrandEnum(IrrigationBrandEnum irrigationBrandEnum)
    {
        mIrrigationBrandEnum = irrigationBrandEnum;
    }

    public IrrigationScheduleAliasEnum getScheduleAliasEnum()
    {
        return mScheduleAliasEnum;
    }

    public void setScheduleAliasEnum(IrrigationScheduleAliasEnum scheduleAliasEnum)
    {
        mScheduleAliasEnum = scheduleAliasEnum;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing zones through the result
     * changes this item; the same holds for getSchedules.
     */
    public ArrayList<IrrigationZoneItem> getZones()
    {
        return mZones;
    }

    /**
     * Replaces the list reference instead of copying its contents, so passing null makes getZones
     * return null and later changes to the caller's list show up here.
     */
    public void setZones(ArrayList<IrrigationZoneItem> zones)
    {
        mZones = zones;
    }

    public ArrayList<IrrigationScheduleItem> getSchedules()
    {
        return mSchedules;
    }

    public void setSchedules(ArrayList<IrrigationScheduleItem> schedules)
    {
        mSchedules = schedules;
    }

    public boolean isChildZoneWatering()
    {
        return mChildZoneWatering;
    }

    public void setChildZoneWatering(boolean childZoneWatering)
    {
        mChildZoneWatering = childZoneWatering;
    }

    public boolean isRainDelayEnabled()
    {
        return mRainDelayEnabled;
    }

    public void setRainDelayEnabled(boolean rainDelayEnabled)
    {
        mRainDelayEnabled = rainDelayEnabled;
    }

    public int getRainDelayDuration()
    {
        return mRainDelayDuration;
    }

    public void setRainDelayDuration(int rainDelayDuration)
    {
        mRainDelayDuration = rainDelayDuration;
    }

    public int getMaxRainDelayDuration()
    {
        return mMaxRainDelayDuration;
    }

    public void setMaxRainDelayDuration(int maxRainDelayDuration)
    {
        mMaxRainDelayDuration = maxRainDelayDuration;
    }

    public Date getRainDelayEndTimeUtcParsed()
    {
        return mRainDelayEndTimeUtcParsed;
    }

    public void setRainDelayEndTimeUtcParsed(Date rainDelayEndTimeUtcParsed)
    {
        mRainDelayEndTimeUtcParsed = rainDelayEndTimeUtcParsed;
    }

    public boolean isShowRainDelayDaysOnly()
    {
        return mShowRainDelayDaysOnly;
    }

    public void setShowRainDelayDaysOnly(boolean showRainDelayDaysOnly)
    {
        mShowRainDelayDaysOnly = showRainDelayDaysOnly;
    }

    public boolean isSeasonalAdjustmentEnabled()
    {
        return mSeasonalAdjustmentEnabled;
    }

    public void setSeasonalAdjustmentEnabled(boolean seasonalAdjustmentEnabled)
    {
        mSeasonalAdjustmentEnabled = seasonalAdjustmentEnabled;
    }

    public int getSeasonalAdjustmentPercentage()
    {
        return mSeasonalAdjustmentPercentage;
    }

    public void setSeasonalAdjustmentPercentage(int seasonalAdjustmentPercentage)
    {
        mSeasonalAdjustmentPercentage = seasonalAdjustmentPercentage;
    }

    public boolean isSupportsControllerSchedules()
    {
        return mSupportsControllerSchedules;
    }

    public void setSupportsControllerSchedules(boolean supportsControllerSchedules)
    {
        mSupportsControllerSchedules = supportsControllerSchedules;
    }

    public boolean isSupportsRemoteControlStatus()
    {
        return mSupportsRemoteControlStatus;
    }

    public void setSupportsRemoteControlStatus(boolean supportsRemoteControlStatus)
    {
        mSupportsRemoteControlStatus = supportsRemoteControlStatus;
    }

    public boolean isSupportsRainDelay()
    {
        return mSupportsRainDelay;
    }

    public void setSupportsRainDelay(boolean supportsRainDelay)
    {
        mSupportsRainDelay = supportsRainDelay;
    }

    public boolean isSupportsSeasonalAdjustment()
    {
        return mSupportsSeasonalAdjustment;
    }

    public void setSupportsSeasonalAdjustment(boolean supportsSeasonalAdjustment)
    {
        mSupportsSeasonalAdjustment = supportsSeasonalAdjustment;
    }

    public boolean isSupportsStartMultipleZones()
    {
        return mSupportsStartMultipleZones;
    }

    public void setSupportsStartMultipleZones(boolean supportsStartMultipleZones)
    {
        mSupportsStartMultipleZones = supportsStartMultipleZones;
    }

    public boolean isSupportsStopAllWatering()
    {
        return mSupportsStopAllWatering;
    }

    public void setSupportsStopAllWatering(boolean supportsStopAllWatering)
    {
        mSupportsStopAllWatering = supportsStopAllWatering;
    }

    public long getNextUpdateTime()
    {
        return mNextUpdateTime;
    }

    public void setNextUpdateTime(long nextUpdateTime)
    {
        mNextUpdateTime = nextUpdateTime;
    }

    /**
     * Overrides the UberPollItem name with the controller name, so getName returns null until
     * setControllerName has been called.
     */
    @Override
    public String getName()
    {
        return mControllerName;
    }
}
