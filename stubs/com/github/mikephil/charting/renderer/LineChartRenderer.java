/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each line data set as a polyline, with its fill (down to the axis minimum or to the fill
 * formatter's value) and its circles.
 */
public class LineChartRenderer extends LineScatterCandleRadarRenderer
{
    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler)
    {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c)
    {
        LineData lineData = mChart.getLineData();

        if (lineData == null)
        {
            return;
        }

        for (ILineDataSet set : lineData.getDataSets())
        {
            if (set.isVisible() && set.getEntryCount() > 0)
            {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet)
    {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);

        // Entries are always joined by straight segments here, whatever the data set's mode; the
        // library also draws stepped, cubic and horizontal Bézier lines.
        Path line = new Path();
        boolean first = true;
        float firstX = 0f;
        float lastX = 0f;

        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++)
        {
            Entry e = dataSet.getEntryForIndex(j);

            if (e == null)
            {
                continue;
            }

            float px = trans.getPixelX(e.getX());
            float py = trans.getPixelY(e.getY() * phaseY);

            if (first)
            {
                line.moveTo(px, py);
                firstX = px;
                first = false;
            }
            else
            {
                line.lineTo(px, py);
            }

            lastX = px;
        }

        if (first)
        {
            return;
        }

        if (dataSet.isDrawFilledEnabled())
        {
            float fillY = dataSet.getFillFormatter() != null
                    ? dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart)
                    : 0f;
            float fillPixel = trans.getPixelY(fillY);
            Path fill = new Path(line);
            fill.lineTo(lastX, fillPixel);
            fill.lineTo(firstX, fillPixel);
            fill.close();

            // Only a plain colour fill is drawn; the library uses the data set's fill drawable
            // when one is set.
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(dataSet.getFillColor());
            fillPaint.setAlpha(dataSet.getFillAlpha());
            c.drawPath(fill, fillPaint);
        }

        // The data set's dash path effect is not applied here, unlike the library.
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setColor(dataSet.getColor());

        if (Color.alpha(dataSet.getColor()) > 0)
        {
            c.drawPath(line, mRenderPaint);
        }

        if (dataSet.isDrawCirclesEnabled())
        {
            Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.FILL);
            float density = mChart instanceof android.view.View
                    ? ((android.view.View) mChart).getResources().getDisplayMetrics().density : 1f;

            for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++)
            {
                Entry e = dataSet.getEntryForIndex(j);

                if (e == null)
                {
                    continue;
                }

                float px = trans.getPixelX(e.getX());
                float py = trans.getPixelY(e.getY() * phaseY);
                circlePaint.setColor(dataSet.getCircleColor(j));
                c.drawCircle(px, py, dataSet.getCircleRadius() * density, circlePaint);

                if (dataSet.isDrawCircleHoleEnabled() && dataSet.getCircleHoleRadius() < dataSet.getCircleRadius())
                {
                    circlePaint.setColor(dataSet.getCircleHoleColor());
                    c.drawCircle(px, py, dataSet.getCircleHoleRadius() * density, circlePaint);
                }
            }
        }
    }
}
