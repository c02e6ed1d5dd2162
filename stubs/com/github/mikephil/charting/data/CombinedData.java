/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar, line and candle data drawn in one chart; its data sets are all of theirs.
 */
public class CombinedData extends BarLineScatterCandleBubbleData<IDataSet<? extends Entry>>
{
    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;

    public CombinedData()
    {
        super();
    }

    public void setData(LineData data)
    {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data)
    {
        mBarData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data)
    {
        mCandleData = data;
        notifyDataChanged();
    }

    public LineData getLineData()
    {
        return mLineData;
    }

    public BarData getBarData()
    {
        return mBarData;
    }

    public CandleData getCandleData()
    {
        return mCandleData;
    }

    @Override
    public void notifyDataChanged()
    {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();

        if (mBarData != null)
        {
            sets.addAll(mBarData.getDataSets());
        }

        if (mCandleData != null)
        {
            sets.addAll(mCandleData.getDataSets());
        }

        if (mLineData != null)
        {
            sets.addAll(mLineData.getDataSets());
        }

        mDataSets = sets;
        calcMinMax();
    }
}
