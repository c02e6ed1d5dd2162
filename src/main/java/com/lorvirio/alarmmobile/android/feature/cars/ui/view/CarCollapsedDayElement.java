/*
 * One day of car history in collapsed form; it holds the day and reports the collapsed row layout
 * id as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.sectoralarm.sectoradc.R;

public class CarCollapsedDayElement extends CarHistoryElement {

    public CarCollapsedDayElement(CarDayTrips day) {
        super(day);
    }

    @Override
    public int getViewType() {
        return R.layout.car_history_collapsed;
    }
}
