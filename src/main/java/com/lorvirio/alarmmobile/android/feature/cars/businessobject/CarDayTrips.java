/*
 * Groups trip records into per-day summaries for the car history list. daysWithTrips sorts the
 * trips, opens a new CarDayTrips whenever the day changes, and folds each trip into its day's
 * running totals through addTrip. The getters then expose those totals.
 */
package com.lorvirio.alarmmobile.android.feature.cars.businessobject;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CarDayTrips implements Serializable
{
    private Date mDate;

    private List<TripItem> mTripList = new ArrayList<>();

    private double mDistance;

    private int mDistanceUnit;

    private int mAlerts;

    private long mDuration;

    private double mFuelConsumed;

    private double mMaxSpeed;

    private CarDayTrips(Date date)
    {
        mDate = date;
    }

    /**
     * The distance unit is overwritten on every call, so a day reports its last trip's unit. A
     * null alert list adds no alerts.
     */
    private void addTrip(@NonNull final TripItem tripItem)
    {
        mTripList.add(tripItem);
        mDistance += tripItem.getDistance();
        mDuration += CarUtils.getTrimmedDuration(tripItem.getDuration());
        mDistanceUnit = tripItem.getDistanceUnits();
        mAlerts += tripItem.getTripAlertsList() != null ? tripItem.getTripAlertsList().size() : 0;
        mMaxSpeed = Math.max(tripItem.getMaxSpeed().doubleValue(), mMaxSpeed);
        mFuelConsumed += tripItem.getFuelConsumed();
    }

    @NonNull
    public static List<CarDayTrips> daysWithTrips(@NonNull final List<TripItem> tripList)
    {
        List<CarDayTrips> daysWithTripsList = new ArrayList<>();
        Date dayDate = null;
        CarDayTrips carDayTrips = null;
        // Sorts the caller's list in place, reversing TripItem's natural order. Grouping relies on
        // same-day trips ending up next to each other.
        Collections.sort(tripList, Collections.reverseOrder());
        for(TripItem tripItem : tripList)
        {
            // Compares with the start of the group's first trip, so a day that reappears after
            // another day's trips gets a second, separate group.
            if(dayDate == null || !AlarmDateUtils.sameDay(dayDate, tripItem.getStartTimeUTC()))
            {
                carDayTrips = new CarDayTrips(tripItem.getStartTimeUTC());
                daysWithTripsList.add(carDayTrips);
                dayDate = tripItem.getStartTimeUTC();
            }
            carDayTrips.addTrip(tripItem);
        }
        return daysWithTripsList;
    }

    public Date getDate()
    {
        return mDate;
    }

    public List<TripItem> getTripList()
    {
        return mTripList;
    }

    public double getDistance()
    {
        // Rounds half up to one decimal, e.g. 12.36 becomes 12.4. getEfficiency divides with this
        // rounded value.
        return new BigDecimal(mDistance).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    public int getDistanceUnit()
    {
        return mDistanceUnit;
    }

    public int getAlerts()
    {
        return mAlerts;
    }

    public double getFuelConsumed()
    {
        return mFuelConsumed;
    }

    public double getEfficiency()
    {
        switch(getDistanceUnit())
        {
            case 0:
                return mFuelConsumed != 0 ? getDistance() / mFuelConsumed : 0;
            // Fuel per 100 units, e.g. 10 fuel over 150.0 gives about 6.67, and zero distance
            // gives 0. The other units give distance per fuel, which is 15.0 for the same numbers.
            case 1:
                // fuel per 100 distance units
                return getDistance() != 0 ? mFuelConsumed / getDistance() * 100 : 0;
            default:
                return mFuelConsumed != 0 ? getDistance() / mFuelConsumed : 0;
        }
    }

    public long getDuration()
    {
        return mDuration;
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof CarDayTrips)
        {
            CarDayTrips carDayTripsObj = (CarDayTrips) o;
            // Matching by calendar day lets the adapter find an expanded day again after the trips
            // are regrouped into new objects.
            return AlarmDateUtils.sameDay(getDate(), carDayTripsObj.getDate());
        }
        return false;
    }
}
