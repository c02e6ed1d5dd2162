package com.lorvirio.alarmmobile.android.feature.thermostat.manager;

import android.util.SparseArray;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatSchedulesConversions;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A manager to hold schedule data ONLY while editing/viewing it is taking place. This is
 * a singleton and the static "clear" method should be called when you're done with it.
 */

public class ThermostatScheduleManager
{
    /**
     * Kept so switchSchedule can reload from this response's template lists. Non-null means a
     * schedule is loaded.
     */
    private GetThermostatSchedulesResponse mInitialResponse;
    /**
     * 0 means two setpoints per day and 1 means any other count. It is derived from the first
     * day's box count.
     */
    private int mNumberOfSetpoints;
    private List<List<ThermostatScheduleTransitionItem>> mTransitionsList;
    private Map<Integer, Double> mStandardSetpoints;
    private int mTemperatureUnits;
    /**
     * 0 means two-day and 1 means seven-day. This also decides getDay wrapping and whether
     * getSendableList expands to seven days.
     */
    private int mScheduleType;
    private SparseArray<List<Integer>> mStandardRtsLists; // map from setpoint type to array of rts ids

    private static ThermostatScheduleManager mManager;

    private ThermostatScheduleManager() {}

    public static ThermostatScheduleManager getInstance()
    {
        // Created on first use and kept until clear() drops it.
        if (mManager == null)
        {
            mManager = new ThermostatScheduleManager();
        }

        return mManager;
    }

    public void init(GetThermostatSchedulesResponse response, int temperatureUnits)
    {
        // response must be non-null. The schedule type is set before initWithList because
        // convertToTwoIfShould reads it.
        mInitialResponse = response;
        mTemperatureUnits = temperatureUnits;
        // 0 --> two day schedule, 1 --> seven day schedule
        mScheduleType = response.isTwoDay() ? 0 : 1;
        List<ThermostatScheduleTransitionItem> list = response.getThermostatScheduleTransitionsList();
        initWithList(list);
    }

    private void initWithList(List<ThermostatScheduleTransitionItem> list)
    {
        // Standard setpoints and RTS lists are read from the flat list before it is nested.
        // setNumberOfSetpoints runs last because it inspects the possibly reduced list.
        loadStandardSetpointsFromList(list);
        loadStandardRtsFromList(list);
        mTransitionsList = ThermostatSchedulesConversions.arrayListToNestedList(ThermostatSchedulesConversions.convertToLimits(list));
        // For a two-day type the nested list needs at least seven days, since only days 1 and 6
        // are kept. For example, a week becomes [day 1, day 6].
        mTransitionsList = convertToTwoIfShould();
        setNumberOfSetpoints();
    }

    /**
     * Switches to a new schedule (replacing all previous data) based on the values indicated
     * EG, 0, 1 --> 2 setpoint 7 day schedule
     * @param setpoints - setpoint choice for the schedule (0 --> two setpoints per day, 1 --> otherwise)
     * @param days - days in the schedule (0 --> 2 day schedule, 1 --> 7 day schedule)
     */
    public void switchSchedule(int setpoints, int days)
    {
        // nothing to do if the requested schedule is the current one
        if (setpoints == mNumberOfSetpoints
                && days == mScheduleType)
        {
            return;
        }

        // Set before initWithList so a template is reduced to two days when days is 0. Values
        // other than 0 or 1 change the type but load no list.
        mScheduleType = days;
        // add in the new schedule
        if (setpoints == 0 && days == 1)
        {
            initWithList(mInitialResponse.getTemplate72ScheduleTransitionList());
        }
        else if (setpoints == 1 && days == 1)
        {
            initWithList(mInitialResponse.getTemplate74ScheduleTransitionList());
        }
        else if (setpoints == 0 && days == 0)
        {
            initWithList(mInitialResponse.getTemplate22ScheduleTransitionList());
        }
        else if (setpoints == 1 && days == 0)
        {
            initWithList(mInitialResponse.getTemplate24ScheduleTransitionList());
        }
    }

    /**
     * Returns the list() of transitions of this schedule as a Sendable List object.
     * @return the list() of transitions of this schedule as a Sendable List object.
     */
    public List<ThermostatScheduleTransitionItem> getSendableList(boolean isHebrew)
    {
        List<List<ThermostatScheduleTransitionItem>> listToConvert;

        if (mScheduleType == 0)
        {
            // A two-day schedule is expanded to seven days before flattening; isHebrew is passed
            // through to that expansion.
            listToConvert = ThermostatSchedulesConversions.convertTwoDayToSevenDaySchedule(mTransitionsList, isHebrew);
        }
        else
        {
            listToConvert = mTransitionsList;
        }

        List<ThermostatScheduleTransitionItem> flattened = ThermostatSchedulesConversions.nestedListToArrayList(listToConvert);
        return ThermostatSchedulesConversions.convertToSendableList(flattened);
    }

    /** Figures out how many setpoints per day are used in the schedule (0 for two, 1 otherwise). */
    public void setNumberOfSetpoints()
    {
        // A null or empty schedule counts as 1, not two setpoints. Only the first day's size is
        // checked.
        if (mTransitionsList == null
                || mTransitionsList.size() == 0)
        {
            mNumberOfSetpoints = 1;
        }
        else
        {
            if (mTransitionsList.get(0).size() == 2)
            {
                mNumberOfSetpoints = 0;
            }
            else
            {
                mNumberOfSetpoints = 1;
            }
        }
    }

    /** Releases the singleton instance. */
    public static void clear()
    {
        // Drops the instance and all its state. The next getInstance starts blank and needs init
        // again.
        mManager = null;
    }

    public boolean isScheduleLoaded()
    {
        return mInitialResponse != null;
    }

    /** Reduces a seven day schedule to a two day one (days 1 and 6) when the schedule type is two day. */
    private List<List<ThermostatScheduleTransitionItem>> convertToTwoIfShould()
    {
        if (mScheduleType == 0
                )
        {
            // The result keeps this order: index 0 is day 1 and index 1 is day 6.
            List<List<ThermostatScheduleTransitionItem>> list = new ArrayList<>();
            list.add(mTransitionsList.get(1));
            list.add(mTransitionsList.get(6));
            return list;
        }
        else
        {
            return mTransitionsList;
        }
    }


    /**
     * Loads the values of the standard setpoint types (1, 2, 3) from a schedule list.
     * @param customSetpoints - a schedule list to read the setpoints from
     */
    private void loadStandardSetpointsFromList(List<ThermostatScheduleTransitionItem> customSetpoints)
    {
        // The map is reused across loads, and all three keys are overwritten each time.
        if (mStandardSetpoints == null)
        {
            mStandardSetpoints = new HashMap<>();
        }

        mStandardSetpoints.put(1, ThermostatSchedulesConversions.getSetpoint(
                customSetpoints, 1, mTemperatureUnits));
        mStandardSetpoints.put(2, ThermostatSchedulesConversions.getSetpoint(
                customSetpoints, 2, mTemperatureUnits));
        mStandardSetpoints.put(3, ThermostatSchedulesConversions.getSetpoint(
                customSetpoints, 3, mTemperatureUnits));
    }

    private void loadStandardRtsFromList(List<ThermostatScheduleTransitionItem> schedule)
    {
        if (mStandardRtsLists == null)
        {
            mStandardRtsLists = new SparseArray<>();
        }

        // A type with no box in the schedule gets an empty list (see getRtsFromList).
        mStandardRtsLists.put(1, getRtsFromList(schedule, 1));
        mStandardRtsLists.put(2, getRtsFromList(schedule, 2));
        mStandardRtsLists.put(3, getRtsFromList(schedule, 3));
    }

    /**
     * Associates a standard setpoint with a new value. Only the standard setpoint types (1, 2, 3) are accepted.
     * @param setpointType - one of the three standard setpoint types
     * @param newSetpoint - a value for this setpoint
     */
    public void setStandardSetpoint(int setpointType, double newSetpoint)
    {
        if (!isStandardSetpoint(setpointType))
        {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }
        // The stored value is also pushed into every box of that type, so boxes follow the
        // standard value.
        mStandardSetpoints.put(setpointType, newSetpoint);

        updateTempForStandardSetpoint(setpointType, newSetpoint);
    }

    /** Returns a setpoint associated with a standard type. Only the standard setpoint types (1, 2, 3) are accepted.
     * @param setpointType - one of the three standard setpoint types
     * @return the setpoint value for a standard setpoint type
     */
    public double getStandardSetpoint(int setpointType)
    {
        if (!isStandardSetpoint(setpointType))
        {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }
        // Unboxing needs a prior load; before init the map is null.
        return mStandardSetpoints.get(setpointType);
    }

    /**
     * Unlike the other position methods, this has no wrap-around, so box must be a real index
     * within day.
     */
    public void updateEndTime(int day, int box, int newEnd)
    {
        List<ThermostatScheduleTransitionItem> boxes = mTransitionsList.get(day);
        ThermostatScheduleTransitionItem transitionsBox = boxes.get(box);
        transitionsBox.setEndTime(newEnd);
    }

    public void setCustomSetpoint(int day, int box, double setpoint)
    {
        int trueDay = getDay(day, box);
        int trueBox = getBox(box);
        ThermostatScheduleTransitionItem transitionsBox = mTransitionsList.get(trueDay).get(trueBox);
        // Marking the box custom (type 0) keeps later standard setpoint changes from overwriting
        // it.
        transitionsBox.setSetpointType(0);
        transitionsBox.setSetpointConvertedDecimal(setpoint);
    }

    public double getSetpointAtPosition(int day, int box)
    {
        int trueDay = getDay(day, box);
        int trueBox = getBox(box);
        return mTransitionsList.get(trueDay).get(trueBox).getSetpointConvertedDecimal();
    }

    public List<Integer> getCustomRtsList(int day, int box)
    {
        return mTransitionsList.get(getDay(day, box)).get(getBox(box)).getRtsDeviceIdsArray();
    }

    public int getModeAtPosition(int day, int box)
    {
        int trueDay = getDay(day, box);
        int trueBox = getBox(box);
        return mTransitionsList.get(trueDay).get(trueBox).getSetpointType();
    }

    // a box one past the end of a day refers to the first box of the next day
    // (in a seven day schedule the day wraps around the week)
    private int getDay(int day, int box)
    {
        // A box equal to the day's box count means the next day's first box. With four boxes per
        // day in a seven-day schedule, (6, 4) maps to day 0, box 0. In a two-day schedule the day
        // is not advanced, so (1, 4) maps to day 1, box 0. The count comes from day 0, so all days
        // need the same number of boxes.
        if (box == mTransitionsList.get(0).size()
                && mScheduleType == 1)
        {
            day++;
            day = day % 7;
        }
        return day;
    }

    // see getDay comment
    private int getBox(int box)
    {
        if (box == mTransitionsList.get(0).size())
        {
            return 0;
        }
        else
        {
            return box;
        }
    }

    public int[][] getCalendarDotsArray()
    {
        return ThermostatSchedulesConversions.getCalendarViewArray(mTransitionsList);
    }

    public int getNumberOfSetpoints()
    {
        return mNumberOfSetpoints;
    }

    public int getScheduleType()
    {
        return mScheduleType;
    }

    /**
     * A standard type also copies the current standard value and RTS list into the box. A custom
     * type (0) keeps the box's existing value.
     */
    public void setMode(int day, int box, int newSetting)
    {
        List<ThermostatScheduleTransitionItem> weekItems = mTransitionsList.get(day);

        int trueDay = getDay(day, box);
        int trueBox = getBox(box);
        List<ThermostatScheduleTransitionItem> dayItems = mTransitionsList.get(trueDay);
        dayItems.get(trueBox).setSetpointType(newSetting);

        if (isStandardSetpoint(newSetting))
        {
            dayItems.get(trueBox).setSetpointConvertedDecimal(getStandardSetpoint(newSetting));
            dayItems.get(trueBox).setRtsDeviceIdsArray(getStandardRtsList(newSetting));
        }
    }

    private void updateTempForStandardSetpoint(int setpointType, double newSetpoint)
    {
        for (List<ThermostatScheduleTransitionItem> oneDay : mTransitionsList)
        {
            for (ThermostatScheduleTransitionItem oneBox : oneDay)
            {
                if (oneBox.getSetpointType() == setpointType)
                {
                    oneBox.setSetpointConvertedDecimal(newSetpoint);
                }
            }
        }
    }

    private void updateRtsForStandardSetpoint(int setpointType, List<Integer> newRts)
    {
        for (List<ThermostatScheduleTransitionItem> oneDay : mTransitionsList)
        {
            for (ThermostatScheduleTransitionItem oneBox : oneDay)
            {
                if (oneBox.getSetpointType() == setpointType)
                {
                    oneBox.setRtsDeviceIdsArray(newRts);
                }
            }
        }
    }

    public void setRtsForCustomSetpoint(int day, int box, List<Integer> rtsArray)
    {
        List<ThermostatScheduleTransitionItem> tempDay = mTransitionsList.get(getDay(day, box));

        // Only custom boxes (type 0) take their own RTS list; standard boxes follow
        // setStandardRtsList.
        if (tempDay.get(getBox(box)).getSetpointType() != 0)
        {
            throw new IllegalAccessError(String.format("Cannot set RTS for non-custom setpoint day: %d, box: %d", getDay(day, box), getBox(box)));
        }
        tempDay.get(getBox(box)).setRtsDeviceIdsArray(rtsArray);
    }

    public List<Integer> getRtsFromList(List<ThermostatScheduleTransitionItem> scheduleList, int setpointType)
    {
        // Only the first box of the requested type is used, and later boxes of that type are
        // ignored.
        for (ThermostatScheduleTransitionItem oneBox : scheduleList)
        {
            if (oneBox.getSetpointType() == setpointType)
            {
                return oneBox.getRtsDeviceIdsArray();
            }
        }

        // no box of this type in the list
        return new ArrayList<>();
    }

    /**
     * Associates a standard setpoint with a new rts list. Only the standard setpoint types (1, 2, 3) are accepted.
     * @param setpointType - one of the three standard setpoint types
     * @param rts - a standard rtsDeviceIDs list for the specified setpoint type
     */
    public void setStandardRtsList(int setpointType, List<Integer> rts)
    {
        if (!isStandardSetpoint(setpointType))
        {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }
        // The same list passed in is set on every box of this type.
        mStandardRtsLists.put(setpointType, rts);

        updateRtsForStandardSetpoint(setpointType, rts);
    }

    /** Returns a list of remote temperature sensor ids associated with a standard type. Only the standard setpoint types (1, 2, 3) are accepted.
     * @param setpointType - one of the three standard setpoint types
     * @return the rts list for a standard setpoint type
     */
    public List<Integer> getStandardRtsList(int setpointType)
    {
        if (!isStandardSetpoint(setpointType))
        {
            throw new IllegalArgumentException("Cannot accept non-standard setpoint type");
        }
        return mStandardRtsLists.get(setpointType);
    }

    public List<List<ThermostatScheduleTransitionItem>> getScheduleAsListOfList()
    {
        // This returns the field itself, so callers' edits change this manager's schedule.
        return mTransitionsList;
    }

    private boolean isStandardSetpoint(int type)
    {
        // Types 1 to 3 are standard; 0 marks a custom box.
        return type == 1
                || type == 2
                || type == 3;
    }
}
