/*
 * Holds one watering schedule of a controller as plain fields, its id and name, whether it is
 * watering now and whether it accepts commands, with each getter returning what its setter last
 * stored.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A watering schedule (or program) of an irrigation controller.
 */
public class IrrigationScheduleItem
{
    /**
     * Kept as a String, while zone ids in IrrigationZoneItem are ints, so the two kinds of id are
     * not interchangeable.
     */
    private String mScheduleId;
    private String mScheduleName;
    private boolean mScheduleCurrentlyWatering;
    private boolean mSupportsCommands;

    public String getScheduleId()
    {
        return mScheduleId;
    }

    public void setScheduleId(String scheduleId)
    {
        mScheduleId = scheduleId;
    }

    public String getScheduleName()
    {
        return mScheduleName;
    }

    public void setScheduleName(String scheduleName)
    {
        mScheduleName = scheduleName;
    }

    public boolean isScheduleCurrentlyWatering()
    {
        return mScheduleCurrentlyWatering;
    }

    public void setScheduleCurrentlyWatering(boolean scheduleCurrentlyWatering)
    {
        mScheduleCurrentlyWatering = scheduleCurrentlyWatering;
    }

    public boolean isSupportsCommands()
    {
        return mSupportsCommands;
    }

    public void setSupportsCommands(boolean supportsCommands)
    {
        mSupportsCommands = supportsCommands;
    }

}
