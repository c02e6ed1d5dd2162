/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry>
{
    int getHighLightColor();

    int getHighLightAlpha();

    int getGradientStartColor();

    int getGradientEndColor();

    boolean hasGradient();
}
