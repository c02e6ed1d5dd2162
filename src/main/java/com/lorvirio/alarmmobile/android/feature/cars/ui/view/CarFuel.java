/*
 * Turns a fuel percentage into one of nine eighths-of-a-tank steps and then into display text;
 * getFilledParts runs first and its result feeds getFuelLevelText.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;

import com.sectoralarm.sectoradc.R;

class CarFuel {

	/**
	 * Even steps are reduced: 2 and 6 give 1 and 3 out of 4, 4 gives 1 out of 2; odd steps stay
	 * out of 8, and values outside 0 to 8 give an empty string.
	 */
	String getFuelLevelText(Context context, int filledParts) {
		switch (filledParts) {
			case 0:
				return context.getString(R.string.car_fuel_low_tank);
			case 1:
			case 3:
			case 5:
			case 7:
				return String.format(context.getString(R.string.car_fuel_tank_increments), filledParts, getMaxFuelParts());
			case 4:
				return String.format(context.getString(R.string.car_fuel_tank_increments), 1, 2);
			case 2:
			case 6:
				return String.format(context.getString(R.string.car_fuel_tank_increments), filledParts / 2, getMaxFuelParts() / 2);
			case 8:
				return context.getString(R.string.car_fuel_full_tank);
			default:
				return "";
		}

	}

	int getMaxFuelParts() {
		return 8;
	}

	/**
	 * The int is compared with doubles, so each step spans 12.5 points: 12 gives 1, 13 gives 2, 88
	 * or more gives 8.
	 */
	int getFilledParts(int fuelLevelParam) {

		if (fuelLevelParam<=0) {
			return 0; //Fuel is very low. disp 0 out of 8
		} else if (fuelLevelParam<=12.5) {
			return 1;
		} else if (fuelLevelParam<=25) {
			return 2;
		} else if (fuelLevelParam<=37.5) {
			return 3;
		} else if (fuelLevelParam<=50) {
			return 4;
		} else if (fuelLevelParam<=62.5) {
			return 5;
		} else if (fuelLevelParam<=75) {
			return 6;
		} else if (fuelLevelParam<=87.5) {
			return 7;
		} else {
			return 8; // Full may always display 8 out of 8
		}
    }
	
}
