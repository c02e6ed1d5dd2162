package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;

import java.util.ArrayList;

/**
 * Told which trip of the history was picked: by its index in its day and the index of the day.
 */
public interface CarHistoryAdapterInterface {

    void showTripDetails(ArrayList<CarDayTrips> carDayItems, int tripPosition, int groupPosition);
}
