/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class BarLineScatterCandleBubbleData<T extends IDataSet<? extends Entry>> extends ChartData<T>
{
    public BarLineScatterCandleBubbleData()
    {
        super();
    }

    @SafeVarargs
    public BarLineScatterCandleBubbleData(T... sets)
    {
        super(sets);
    }

    public BarLineScatterCandleBubbleData(List<T> sets)
    {
        super(sets);
    }
}
