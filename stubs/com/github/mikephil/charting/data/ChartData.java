/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data sets of one chart and their combined x and y range.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>>
{
    protected List<T> mDataSets;
    protected float mXMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mYMax = -Float.MAX_VALUE;

    public ChartData()
    {
        mDataSets = new ArrayList<>();
    }

    @SafeVarargs
    public ChartData(T... dataSets)
    {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
        calcMinMax();
    }

    public ChartData(List<T> dataSets)
    {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
        calcMinMax();
    }

    public void calcMinMax()
    {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;

        for (T set : mDataSets)
        {
            // Each set's range is recomputed from its entries on every pass, while the library's
            // chart data only reads the ranges its sets already hold, so there a set whose entries
            // change without its own recalculation keeps old bounds.
            set.calcMinMax();

            if (set.getEntryCount() == 0)
            {
                continue;
            }

            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mYMin = Math.min(mYMin, set.getYMin());
            mYMax = Math.max(mYMax, set.getYMax());
        }
    }

    public void notifyDataChanged()
    {
        calcMinMax();
    }

    public List<T> getDataSets()
    {
        return mDataSets;
    }

    public int getDataSetCount()
    {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index)
    {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void addDataSet(T dataSet)
    {
        if (dataSet == null)
        {
            return;
        }

        mDataSets.add(dataSet);
        calcMinMax();
    }

    public boolean removeDataSet(T dataSet)
    {
        boolean removed = mDataSets.remove(dataSet);
        calcMinMax();
        return removed;
    }

    /**
     * Removes every data set.
     */
    public void clearValues()
    {
        mDataSets.clear();
        calcMinMax();
    }

    public int getEntryCount()
    {
        int count = 0;

        for (T set : mDataSets)
        {
            count += set.getEntryCount();
        }

        return count;
    }

    public float getXMin()
    {
        return mXMin;
    }

    public float getXMax()
    {
        return mXMax;
    }

    public float getYMin()
    {
        return mYMin;
    }

    public float getYMax()
    {
        return mYMax;
    }
}
