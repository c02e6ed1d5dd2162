/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each candle: a shadow line from low to high and a body from open to close.
 */
public class CandleStickChartRenderer extends LineScatterCandleRadarRenderer
{
    protected CandleDataProvider mChart;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler)
    {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c)
    {
        CandleData candleData = mChart.getCandleData();

        if (candleData == null)
        {
            return;
        }

        for (ICandleDataSet set : candleData.getDataSets())
        {
            if (set.isVisible() && set.getEntryCount() > 0)
            {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ICandleDataSet dataSet)
    {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float barSpace = dataSet.getBarSpace();

        mXBounds.set(mChart, dataSet);
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());

        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++)
        {
            CandleEntry e = dataSet.getEntryForIndex(j);

            if (e == null)
            {
                continue;
            }

            float x = e.getX();
            float open = e.getOpen();
            float close = e.getClose();
            int color = colorFor(dataSet, j, open, close);

            float[] shadow = { x, e.getHigh() * phaseY, x, e.getLow() * phaseY };
            trans.pointValuesToPixel(shadow);
            // When the shadow colour is unset, the shadow takes the candle's colour here; the
            // library instead uses the data set's colour for that entry unless
            // shadowColorSameAsCandle is on.
            mRenderPaint.setColor(dataSet.getShadowColor() == ColorTemplate.COLOR_NONE || dataSet.getShadowColorSameAsCandle()
                    ? color : dataSet.getShadowColor());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawLine(shadow[0], shadow[1], shadow[2], shadow[3], mRenderPaint);

            if (!dataSet.getShowCandleBar())
            {
                continue;
            }

            // Equal open and close give a zero-height rect here, which a fill style leaves
            // invisible; the library draws a line in the neutral colour for that case.
            float[] body = { x - 0.5f + barSpace, Math.max(open, close) * phaseY, x + 0.5f - barSpace, Math.min(open, close) * phaseY };
            trans.pointValuesToPixel(body);
            mRenderPaint.setColor(color);
            mRenderPaint.setStyle(open > close ? dataSet.getDecreasingPaintStyle() : dataSet.getIncreasingPaintStyle());
            c.drawRect(body[0], body[1], body[2], body[3], mRenderPaint);
        }
    }

    private static int colorFor(ICandleDataSet dataSet, int index, float open, float close)
    {
        int color;

        if (open > close)
        {
            color = dataSet.getDecreasingColor();
        }
        else if (open < close)
        {
            color = dataSet.getIncreasingColor();
        }
        else
        {
            color = dataSet.getNeutralColor();
        }

        return color == ColorTemplate.COLOR_NONE ? dataSet.getColor(index) : color;
    }
}
