package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a car's fuel level as a ring of segments, the filled ones tinted by how full the tank is.
 */
public class FuelLevelView extends AppCompatImageView {

    private final FuelLevelDrawable mDrawable;

    public FuelLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawable = new FuelLevelDrawable(context);
        setImageDrawable(mDrawable);
    }

    /**
     * @param filledParts how many segments are filled
     * @param maxParts    how many segments the ring has
     */
    public void setFuelParts(int filledParts, int maxParts) {
        mDrawable.setFuelLevelParts(filledParts, maxParts);
        invalidate();
    }
}
