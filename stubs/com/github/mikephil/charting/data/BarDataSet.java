/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet
{
    private int mHighLightColor = Color.rgb(0, 0, 0);
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label)
    {
        super(entries, label);
    }

    @Override
    public int getHighLightColor()
    {
        return mHighLightColor;
    }

    public void setHighLightColor(int color)
    {
        mHighLightColor = color;
    }

    @Override
    public int getHighLightAlpha()
    {
        return mHighLightAlpha;
    }

    public void setHighLightAlpha(int alpha)
    {
        mHighLightAlpha = alpha;
    }
}
