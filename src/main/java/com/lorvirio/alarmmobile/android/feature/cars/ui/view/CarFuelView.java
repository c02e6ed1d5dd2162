package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sectoralarm.sectoradc.R;

public class CarFuelView extends RelativeLayout {
	
	private CarFuel mCarFuel;
	private FuelLevelView fuelLevelView;
	private Context mContext;
	private View container;
	private TextView subTitle;

	public CarFuelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View v = RelativeLayout.inflate(context, R.layout.car_fuel_layout, this);
		mCarFuel = new CarFuel();
		mContext = context;
		container = v.findViewById(R.id.car_fuel_container);
		fuelLevelView = (FuelLevelView) v.findViewById(R.id.car_fuel_level);
		subTitle = (TextView) v.findViewById(R.id.car_more_detail_text);
		// By default is text hidden
		showFuelText(false);
	}
	
	/**
	 * Fuel shows specific text under the acquired fuel icon.
	 * Like: Low tank 1/8, full tank and so on
	 * @param doShow
	 */
	public void showFuelText(boolean doShow) {
		subTitle.setVisibility(doShow ? VISIBLE : INVISIBLE);
	}

    /**
     * Sets the car's fuel level on the car fuel view.
     *
     * @param fuelLevelParam The car's fuel level as a percentage (0 - 100)
     */
	public void setFuelLevel(int fuelLevelParam) {
	    // Values above 100 fill all eight parts. Values at or below 0 give the low-tank text.
	    int filledParts = mCarFuel.getFilledParts(fuelLevelParam);
		fuelLevelView.setFuelParts(filledParts, mCarFuel.getMaxFuelParts());
		setSubTitleText(filledParts);
		// Called last so the description picks up the subtitle text set just before.
		setAccessibilityInfo();
	}

	private void setSubTitleText(int filledParts) {
		subTitle.setText(mCarFuel.getFuelLevelText(getContext(), filledParts));
		// Only the empty state (0 parts) is coloured as very low.
		subTitle.setTextColor(mContext.getResources().getColor(filledParts == 0 ? R.color.fuel_level_very_low : R.color.car_subtitle_gray));
	}

	private void setAccessibilityInfo() {
		String title = mContext.getString(R.string.car_detail_fuel_level);
		String subTitle = this.subTitle.getText().toString();
		container.setContentDescription(String.format("%1s %2s", title, subTitle));
	}
}
