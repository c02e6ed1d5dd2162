/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * What an axis shows: its range, its label values (mEntries, filled by the axis renderer) and
 * how its labels, grid lines and limit lines look.
 */
public abstract class AxisBase extends ComponentBase
{
    public float[] mEntries = new float[0];
    public float[] mCenteredEntries = new float[0];
    public int mEntryCount;
    public int mDecimals;

    protected ValueFormatter mAxisValueFormatter;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = 1f;
    protected int mLabelCount = 6;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected boolean mForceLabels;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected boolean mCenterAxisLabels;
    protected boolean mDrawGridLinesBehindData = true;
    protected DashPathEffect mGridDashPathEffect;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;
    protected float mSpaceMin;
    protected float mSpaceMax;

    public void setDrawGridLines(boolean enabled)
    {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled()
    {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled)
    {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled()
    {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled)
    {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled()
    {
        return mDrawLabels;
    }

    public void setDrawGridLinesBehindData(boolean enabled)
    {
        mDrawGridLinesBehindData = enabled;
    }

    public boolean isDrawGridLinesBehindDataEnabled()
    {
        return mDrawGridLinesBehindData;
    }

    public void setGridColor(int color)
    {
        mGridColor = color;
    }

    public int getGridColor()
    {
        return mGridColor;
    }

    public void setGridLineWidth(float width)
    {
        mGridLineWidth = width;
    }

    public float getGridLineWidth()
    {
        return mGridLineWidth;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase)
    {
        mGridDashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
    }

    public DashPathEffect getGridDashPathEffect()
    {
        return mGridDashPathEffect;
    }

    public void setLabelCount(int count)
    {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = false;
    }

    public void setLabelCount(int count, boolean force)
    {
        setLabelCount(count);
        mForceLabels = force;
    }

    public int getLabelCount()
    {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled()
    {
        return mForceLabels;
    }

    public void setGranularity(float granularity)
    {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity()
    {
        return mGranularity;
    }

    public void setGranularityEnabled(boolean enabled)
    {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled()
    {
        return mGranularityEnabled;
    }

    public void setCenterAxisLabels(boolean enabled)
    {
        mCenterAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled()
    {
        return mCenterAxisLabels && mEntryCount > 0;
    }

    public void setValueFormatter(ValueFormatter formatter)
    {
        mAxisValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter()
    {
        // With no formatter set, this stub gives a plain ValueFormatter subclass with nothing
        // overridden, so mDecimals plays no part; the library instead builds a default axis
        // formatter from mDecimals and builds a new one whenever that count no longer matches.
        if (mAxisValueFormatter == null)
        {
            mAxisValueFormatter = new ValueFormatter()
            {
            };
        }

        return mAxisValueFormatter;
    }

    /**
     * The label of the entry at index, or "".
     */
    public String getFormattedLabel(int index)
    {
        if (index < 0 || index >= mEntries.length)
        {
            return "";
        }

        return getValueFormatter().getAxisLabel(mEntries[index], this);
    }

    public void addLimitLine(LimitLine limitLine)
    {
        mLimitLines.add(limitLine);
    }

    public void removeLimitLine(LimitLine limitLine)
    {
        mLimitLines.remove(limitLine);
    }

    public void removeAllLimitLines()
    {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines()
    {
        return mLimitLines;
    }

    public void setAxisMinimum(float min)
    {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public void setAxisMaximum(float max)
    {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public void resetAxisMinimum()
    {
        mCustomAxisMin = false;
    }

    public void resetAxisMaximum()
    {
        mCustomAxisMax = false;
    }

    public float getAxisMinimum()
    {
        return mAxisMinimum;
    }

    public float getAxisMaximum()
    {
        return mAxisMaximum;
    }

    public boolean isAxisMinCustom()
    {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom()
    {
        return mCustomAxisMax;
    }

    public void setSpaceMin(float space)
    {
        mSpaceMin = space;
    }

    public float getSpaceMin()
    {
        return mSpaceMin;
    }

    public void setSpaceMax(float space)
    {
        mSpaceMax = space;
    }

    public float getSpaceMax()
    {
        return mSpaceMax;
    }

    /**
     * Takes the data range unless a minimum or maximum was set, and widens it by the spaces.
     */
    public void calculate(float dataMin, float dataMax)
    {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - mSpaceMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax + mSpaceMax;

        if (Math.abs(max - min) == 0f)
        {
            max = max + 1f;
            min = min - 1f;
        }

        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
