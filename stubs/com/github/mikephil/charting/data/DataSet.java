/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries, kept in x order, with the colours and flags its renderer reads.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T>
{
    protected final List<T> mEntries;
    protected final List<Integer> mColors = new ArrayList<>();
    private final String mLabel;
    private boolean mDrawValues = true;
    private boolean mDrawIcons = true;
    private boolean mHighlightEnabled = true;
    private boolean mVisible = true;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mGradientStart = Color.TRANSPARENT;
    private int mGradientEnd = Color.TRANSPARENT;
    private boolean mHasGradient;
    protected float mXMin;
    protected float mXMax;
    protected float mYMin;
    protected float mYMax;

    public DataSet(List<T> entries, String label)
    {
        // Copies the given list and sorts the copy by x, so later changes to the caller's list do
        // not reach this set; MPAndroidChart holds the caller's list itself, in the order given.
        mEntries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        mLabel = label == null ? "" : label;
        mColors.add(Color.rgb(140, 234, 255));
        mEntries.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        calcMinMax();
    }

    @Override
    public void calcMinMax()
    {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;

        for (T entry : mEntries)
        {
            calcMinMax(entry);
        }
    }

    protected void calcMinMax(T entry)
    {
        mXMin = Math.min(mXMin, entry.getX());
        mXMax = Math.max(mXMax, entry.getX());
        mYMin = Math.min(mYMin, entry.getY());
        mYMax = Math.max(mYMax, entry.getY());
    }

    @Override
    public String getLabel()
    {
        return mLabel;
    }

    @Override
    public int getEntryCount()
    {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index)
    {
        return index >= 0 && index < mEntries.size() ? mEntries.get(index) : null;
    }

    @Override
    public List<T> getValues()
    {
        return mEntries;
    }

    public boolean addEntry(T entry)
    {
        mEntries.add(entry);
        // Re-sorts by x and rescans every entry on each add, so a new entry lands in x order
        // wherever its x falls; MPAndroidChart's addEntry appends at the end and only widens the
        // bounds with the new entry.
        mEntries.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        calcMinMax();
        return true;
    }

    public void clear()
    {
        mEntries.clear();
        calcMinMax();
    }

    @Override
    public float getXMin()
    {
        return mXMin;
    }

    @Override
    public float getXMax()
    {
        return mXMax;
    }

    @Override
    public float getYMin()
    {
        return mYMin;
    }

    @Override
    public float getYMax()
    {
        return mYMax;
    }

    @Override
    public int getColor()
    {
        return mColors.get(0);
    }

    @Override
    public int getColor(int index)
    {
        return mColors.get(Math.abs(index) % mColors.size());
    }

    /**
     * The colour list itself: changing its items changes what is drawn.
     */
    @Override
    public List<Integer> getColors()
    {
        return mColors;
    }

    public void setColor(int color)
    {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors)
    {
        // Copies the given colours and falls back to the default colour when the list is null or
        // empty; MPAndroidChart stores the given list itself.
        mColors.clear();

        if (colors != null)
        {
            mColors.addAll(colors);
        }

        if (mColors.isEmpty())
        {
            mColors.add(Color.rgb(140, 234, 255));
        }
    }

    public void setGradientColor(int startColor, int endColor)
    {
        mGradientStart = startColor;
        mGradientEnd = endColor;
        mHasGradient = true;
    }

    public int getGradientStartColor()
    {
        return mGradientStart;
    }

    public int getGradientEndColor()
    {
        return mGradientEnd;
    }

    public boolean hasGradient()
    {
        return mHasGradient;
    }

    public void setDrawValues(boolean enabled)
    {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled()
    {
        return mDrawValues;
    }

    public void setDrawIcons(boolean enabled)
    {
        mDrawIcons = enabled;
    }

    public boolean isDrawIconsEnabled()
    {
        return mDrawIcons;
    }

    public void setHighlightEnabled(boolean enabled)
    {
        mHighlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled()
    {
        return mHighlightEnabled;
    }

    public void setVisible(boolean visible)
    {
        mVisible = visible;
    }

    @Override
    public boolean isVisible()
    {
        return mVisible;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency)
    {
        mAxisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency()
    {
        return mAxisDependency;
    }

    @Override
    public int getEntryIndexNearest(float xValue)
    {
        int best = -1;
        float bestDistance = Float.MAX_VALUE;

        for (int i = 0; i < mEntries.size(); i++)
        {
            float distance = Math.abs(mEntries.get(i).getX() - xValue);

            if (distance < bestDistance)
            {
                bestDistance = distance;
                best = i;
            }
        }

        return best;
    }
}
