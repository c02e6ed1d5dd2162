/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer
{
    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler)
    {
        super(animator, viewPortHandler);
    }

    /**
     * The index range of a data set's entries that lie within the visible x range (one extra on
     * each side, so lines reach the edges): min to min + range.
     */
    protected class XBounds
    {
        public int min;
        public int max;
        public int range;

        public void set(BarLineScatterCandleBubbleDataProvider chart, IDataSet<? extends Entry> dataSet)
        {
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            int count = dataSet.getEntryCount();
            int first = 0;
            int last = count - 1;

            while (first < count - 1 && dataSet.getEntryForIndex(first + 1).getX() < low)
            {
                first++;
            }

            while (last > 0 && dataSet.getEntryForIndex(last - 1).getX() > high)
            {
                last--;
            }

            min = Math.max(0, first);
            max = Math.max(min - 1, last);
            range = max - min;
        }
    }
}
