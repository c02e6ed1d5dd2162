/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider
{
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context)
    {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init()
    {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected float getXSpace()
    {
        // Half a bar of padding is always added here. The library adds it only after
        // setFitBars(true).
        return mData == null ? 0f : mData.getBarWidth() / 2f;
    }

    @Override
    public BarData getBarData()
    {
        return mData;
    }

    public void setDrawValueAboveBar(boolean enabled)
    {
        mDrawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled()
    {
        return mDrawValueAboveBar;
    }
}
