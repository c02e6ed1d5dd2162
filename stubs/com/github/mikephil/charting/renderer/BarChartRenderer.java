/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each bar from 0 to its value, bar width wide around its x.
 */
public class BarChartRenderer extends BarLineScatterCandleBubbleRenderer
{
    protected BarDataProvider mChart;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler)
    {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c)
    {
        BarData barData = mChart.getBarData();

        if (barData == null)
        {
            return;
        }

        for (IBarDataSet set : barData.getDataSets())
        {
            if (set.isVisible() && set.getEntryCount() > 0)
            {
                drawDataSet(c, set, barData.getBarWidth());
            }
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, float barWidth)
    {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mRenderPaint.setStyle(Paint.Style.FILL);

        // Draws only the filled bars, without the bar shadows and borders MPAndroidChart adds when
        // those are enabled.
        for (int j = 0; j < dataSet.getEntryCount(); j++)
        {
            BarEntry e = dataSet.getEntryForIndex(j);
            float[] rect = { e.getX() - barWidth / 2f, e.getY() * phaseY, e.getX() + barWidth / 2f, 0f };
            trans.pointValuesToPixel(rect);

            float top = Math.min(rect[1], rect[3]);
            float bottom = Math.max(rect[1], rect[3]);

            if (dataSet.hasGradient())
            {
                mRenderPaint.setShader(new LinearGradient(rect[0], bottom, rect[0], top,
                        dataSet.getGradientStartColor(), dataSet.getGradientEndColor(), Shader.TileMode.MIRROR));
            }
            else
            {
                mRenderPaint.setShader(null);
                mRenderPaint.setColor(dataSet.getColor(j));
            }

            c.drawRect(rect[0], top, rect[2], bottom, mRenderPaint);
        }

        mRenderPaint.setShader(null);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices)
    {
        BarData barData = mChart.getBarData();

        if (barData == null || indices == null)
        {
            return;
        }

        for (Highlight highlight : indices)
        {
            IBarDataSet set = barData.getDataSetByIndex(highlight.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
            {
                continue;
            }

            int index = set.getEntryIndexNearest(highlight.getX());
            BarEntry e = set.getEntryForIndex(index);

            if (e == null)
            {
                continue;
            }

            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float barWidth = barData.getBarWidth();
            float[] rect = { e.getX() - barWidth / 2f, e.getY(), e.getX() + barWidth / 2f, 0f };
            trans.pointValuesToPixel(rect);

            // The bar's position is not stored in the highlight with setDraw, as MPAndroidChart
            // does, so its getDrawX and getDrawY are left unset by this method.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getHighLightColor());
            paint.setAlpha(set.getHighLightAlpha());
            c.drawRect(rect[0], Math.min(rect[1], rect[3]), rect[2], Math.max(rect[1], rect[3]), paint);
        }
    }
}
