/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * A straight line across the chart at one value of its axis.
 */
public class LimitLine extends ComponentBase
{
    private final float mLimit;
    private float mLineWidth = 2f;
    private int mLineColor = Color.rgb(237, 91, 91);
    private DashPathEffect mDashPathEffect;
    private String mLabel = "";

    public LimitLine(float limit)
    {
        mLimit = limit;
    }

    public LimitLine(float limit, String label)
    {
        mLimit = limit;
        mLabel = label == null ? "" : label;
    }

    public float getLimit()
    {
        return mLimit;
    }

    public String getLabel()
    {
        return mLabel;
    }

    /**
     * Line width in dp (0.2 to 12).
     */
    public void setLineWidth(float width)
    {
        mLineWidth = Math.max(0.2f, Math.min(12f, width));
    }

    public float getLineWidth()
    {
        return mLineWidth;
    }

    public void setLineColor(int color)
    {
        mLineColor = color;
    }

    public int getLineColor()
    {
        return mLineColor;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase)
    {
        mDashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
    }

    public void disableDashedLine()
    {
        mDashPathEffect = null;
    }

    public DashPathEffect getDashPathEffect()
    {
        return mDashPathEffect;
    }
}
