/*
 * Custom view that inflates the battery layout and shows a tinted icon, a status subtitle and a
 * spoken description. setCarBatteryValue drives all three, and the status text stays hidden until
 * showBatteryStatusText(true) is called.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class CarBatteryView extends RelativeLayout {
	
	private CarBattery mCarBattery;
	private View container;
	private TextView mSubTitle;

	public CarBatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View v = RelativeLayout.inflate(context, R.layout.car_battery_layout, this);
		mCarBattery = new CarBattery();
		container = v.findViewById(R.id.car_battery_container);
		mSubTitle = (TextView) v.findViewById(R.id.car_more_detail_text);
		// INVISIBLE rather than GONE, so the subtitle keeps its layout space and the row does not
		// shift when it is shown.
		showBatteryStatusText(false);
	}
	
	/**
	 * A true argument gives a red icon, red subtitle and, since isBatteryVoltageOk inverts it, the
	 * battery-low text; false gives a gray icon, gray subtitle and the OK text.
	 */
	public void setCarBatteryValue(boolean batteryOk) {
		// Searches from the root of the whole view tree, not only inside this view, for the icon
		// id.
		ImageView icon = (ImageView) getRootView().findViewById(R.id.car_battery_icon);
		BaseBrandingUtils.setImageViewTint(icon, ContextCompat.getColor(getContext(),
            batteryOk ? R.color.car_battery_red : R.color.car_battery_gray));
		mSubTitle.setTextColor(ContextCompat.getColor(getContext(),!batteryOk ? R.color.car_subtitle_gray : R.color.car_battery_red));
		mSubTitle.setText(mCarBattery.getBatteryStatusText(getContext(), mCarBattery.isBatteryVoltageOk(batteryOk)));
		setAccessibilityInfo();
	}

	private void setAccessibilityInfo() {
		String title = getContext().getString(R.string.car_detail_battery);
		String subTitle = mSubTitle.getText().toString();
		// %1s and %2s are minimum widths, not argument positions, so the result is the title, one
		// space, then the subtitle.
		container.setContentDescription(String.format("%1s %2s", title, subTitle));
	}

	/**
	 * Shows or hides the battery status text.
	 * @param showText
	 */
	public void showBatteryStatusText(boolean showText) {
		mSubTitle.setVisibility(showText ? VISIBLE : INVISIBLE);
	}
}
