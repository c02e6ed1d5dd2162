/*
 * Car history row for a single trip: it keeps the trip item alongside its day and reports the trip
 * row layout id as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.sectoralarm.sectoradc.R;

public class CarTripElement extends CarHistoryElement {

    private TripItem mTripItem;

    public CarTripElement(TripItem item, CarDayTrips day) {
        super(day);
        mTripItem = item;
    }

    public TripItem getTripItem() {
        return mTripItem;
    }

    @Override
    public int getViewType() {
        return R.layout.car_history_item;
    }
}
