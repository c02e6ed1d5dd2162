/*
 * Header element for one day of car history; it holds the day and reports the header layout id as
 * its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.sectoralarm.sectoradc.R;

public class CarDayHeaderElement extends CarHistoryElement {

    public CarDayHeaderElement(CarDayTrips day) {
        super(day);
    }

    @Override
    public int getViewType() {
        return R.layout.car_history_header;
    }
}
