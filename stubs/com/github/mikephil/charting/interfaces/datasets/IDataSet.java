/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry>
{
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    List<T> getValues();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    void calcMinMax();

    int getColor();

    int getColor(int index);

    List<Integer> getColors();

    boolean isDrawValuesEnabled();

    boolean isHighlightEnabled();

    boolean isVisible();

    YAxis.AxisDependency getAxisDependency();

    /**
     * Index of the entry whose x is nearest to xValue, or -1 when there are none.
     */
    int getEntryIndexNearest(float xValue);
}
