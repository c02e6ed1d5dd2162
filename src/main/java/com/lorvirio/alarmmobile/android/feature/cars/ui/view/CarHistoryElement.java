package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;

/**
 * A row of the car history: a day header or footer, a collapsed day, or a trip. Every row belongs
 * to a day; its view type is the layout id of the row.
 */
public abstract class CarHistoryElement {

    private final CarDayTrips mCarDayTrips;

    public CarHistoryElement(CarDayTrips carDayTrips) {
        mCarDayTrips = carDayTrips;
    }

    public CarDayTrips getCarDayTrips() {
        return mCarDayTrips;
    }

    public abstract int getViewType();
}
