/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer
{
    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans)
    {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    @Override
    public void renderAxisLabels(Canvas c, float density)
    {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled())
        {
            return;
        }

        preparePaints(density);
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float gap = 4f * density;
        float x;

        if (left)
        {
            mAxisLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = outside ? mViewPortHandler.contentLeft() - gap : mViewPortHandler.contentLeft() + gap;
        }
        else
        {
            mAxisLabelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = outside ? mViewPortHandler.contentRight() + gap : mViewPortHandler.contentRight() - gap;
        }

        for (int i = 0; i < mYAxis.mEntryCount && i < mYAxis.mEntries.length; i++)
        {
            float y = mTrans.getPixelY(mYAxis.mEntries[i]);

            // Labels more than a pixel outside the content are skipped here; the library instead
            // leaves out the bottom or top entry by the axis's draw bottom and top label settings.
            if (y < mViewPortHandler.contentTop() - 1f || y > mViewPortHandler.contentBottom() + 1f)
            {
                continue;
            }

            c.drawText(mYAxis.getFormattedLabel(i), x, y + mAxisLabelPaint.getTextSize() / 3f, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c, float density)
    {
        if (!mYAxis.isEnabled())
        {
            return;
        }

        preparePaints(density);

        if (mYAxis.isDrawGridLinesEnabled())
        {
            for (int i = 0; i < mYAxis.mEntryCount && i < mYAxis.mEntries.length; i++)
            {
                float y = mTrans.getPixelY(mYAxis.mEntries[i]);
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
            }
        }

        if (mYAxis.isDrawZeroLineEnabled())
        {
            Paint zero = new Paint(Paint.ANTI_ALIAS_FLAG);
            zero.setStyle(Paint.Style.STROKE);
            zero.setColor(mYAxis.getZeroLineColor());
            zero.setStrokeWidth(mYAxis.getZeroLineWidth() * density);
            float y = mTrans.getPixelY(0f);
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, zero);
        }

        if (mYAxis.isDrawAxisLineEnabled())
        {
            float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    @Override
    public void renderLimitLines(Canvas c, float density)
    {
        for (LimitLine limitLine : mYAxis.getLimitLines())
        {
            if (!limitLine.isEnabled())
            {
                continue;
            }

            prepareLimitLinePaint(limitLine, density);
            float y = mTrans.getPixelY(limitLine.getLimit());
            // Limit lines get their line only; the library also draws each limit line's label
            // text.
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLimitLinePaint);
        }
    }
}
