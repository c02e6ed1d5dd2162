/*
 * Maps the battery flag to display text: a true OK flag selects the battery-OK string, false the
 * battery-low string.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;

import com.sectoralarm.sectoradc.R;

class CarBattery {

	String getBatteryStatusText(Context context, boolean batteryVoltageOk) {
		return batteryVoltageOk ? context.getString(R.string.car_battery_ok) : context.getString(R.string.car_battery_low);
	}
	
	boolean isBatteryVoltageOk(boolean batteryVoltageRed) {
		return !batteryVoltageRed;
	}	
    
}
