/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase
{
    public enum AxisDependency
    {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition
    {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private boolean mDrawZeroLine;
    private int mZeroLineColor = Color.GRAY;
    private float mZeroLineWidth = 1f;

    public YAxis()
    {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position)
    {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency()
    {
        return mAxisDependency;
    }

    public YAxisLabelPosition getLabelPosition()
    {
        return mPosition;
    }

    public void setPosition(YAxisLabelPosition position)
    {
        mPosition = position;
    }

    /**
     * Space above the highest value, in percent of the range.
     */
    public float getSpaceTop()
    {
        return mSpacePercentTop;
    }

    public void setSpaceTop(float percent)
    {
        mSpacePercentTop = percent;
    }

    public float getSpaceBottom()
    {
        return mSpacePercentBottom;
    }

    public void setSpaceBottom(float percent)
    {
        mSpacePercentBottom = percent;
    }

    public void setDrawZeroLine(boolean enabled)
    {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled()
    {
        return mDrawZeroLine;
    }

    public void setZeroLineColor(int color)
    {
        mZeroLineColor = color;
    }

    public int getZeroLineColor()
    {
        return mZeroLineColor;
    }

    public void setZeroLineWidth(float width)
    {
        mZeroLineWidth = width;
    }

    public float getZeroLineWidth()
    {
        return mZeroLineWidth;
    }

    @Override
    public void calculate(float dataMin, float dataMax)
    {
        float min = dataMin;
        float max = dataMax;
        // A data minimum above the maximum is padded as given here, while the library first swaps
        // the pair, or derives the free end from the custom one, when a custom minimum or maximum
        // is set.
        float range = Math.abs(max - min);

        if (range == 0f)
        {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }

        mAxisMinimum = mCustomAxisMin ? mAxisMinimum : min - range / 100f * mSpacePercentBottom;
        mAxisMaximum = mCustomAxisMax ? mAxisMaximum : max + range / 100f * mSpacePercentTop;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
