/*
 * Inflates the thermostat temperature layout into this LinearLayout and caches its text views: two
 * set-temperature fields for the auto-mode display and one for the single-temperature display. The
 * same child ids occur under several containers, so each lookup first finds its container and then
 * searches only inside it. Only the single display has its text sizes set here, to 20sp.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.sectoralarm.sectoradc.R;

/**
 * Class for a custom thermostat ADT temperature display.
 */
public class AdtThermostatTemperatureView extends LinearLayout {

    private LinearLayout mAutoModeDisplay;
    private FrameLayout mSingleTemperatureDisplay;
    private TextView mPrimarySetTemp;
    private TextView mSecondarySetTemp;
    private TextView mSingleSetTemp;
    private TextView mSingleTempDegree;


    public AdtThermostatTemperatureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Initialise the view.
     */
    private void init(Context context) {
        // Passing this view as the root attaches the inflated layout to it, so rootView is this
        // view and every lookup below searches its new children.
        View rootView = inflate(context, R.layout.thermostat_presentable_temperature_display, this);

        mAutoModeDisplay = (LinearLayout) rootView.findViewById(R.id.auto_mode_layout);
        // The set_temperature id appears under both the primary and the secondary container, so
        // the container is found first to get the right field.
        mPrimarySetTemp = (AlarmTextView) rootView.findViewById(R.id.primary_temperature).findViewById(R.id.set_temperature);
        mSecondarySetTemp = (AlarmTextView) rootView.findViewById(R.id.secondary_temperature).findViewById(R.id.set_temperature);

        mSingleTemperatureDisplay = (FrameLayout) rootView.findViewById(R.id.single_temperature);
        mSingleSetTemp = (AlarmTextView) mSingleTemperatureDisplay.findViewById(R.id.set_temperature);
	    // The size is given in sp, so it scales with the user's font-size setting.
	    mSingleSetTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mSingleTempDegree = (AlarmTextView) mSingleTemperatureDisplay.findViewById(R.id.temperature_degree);
	    mSingleTempDegree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

}
