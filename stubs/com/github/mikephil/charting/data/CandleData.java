/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleData extends BarLineScatterCandleBubbleData<ICandleDataSet>
{
    public CandleData()
    {
        super();
    }

    public CandleData(ICandleDataSet... dataSets)
    {
        super(dataSets);
    }

    public CandleData(List<ICandleDataSet> dataSets)
    {
        super(dataSets);
    }
}
