/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends BarLineScatterCandleBubbleData<IBarDataSet>
{
    private float mBarWidth = 0.85f;

    public BarData()
    {
        super();
    }

    public BarData(IBarDataSet... dataSets)
    {
        super(dataSets);
    }

    public BarData(List<IBarDataSet> dataSets)
    {
        super(dataSets);
    }

    /**
     * Bar width in x units.
     */
    public float getBarWidth()
    {
        return mBarWidth;
    }

    public void setBarWidth(float width)
    {
        mBarWidth = width;
    }
}
