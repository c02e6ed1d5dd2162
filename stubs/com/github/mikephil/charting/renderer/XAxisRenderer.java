/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer
{
    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans)
    {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    @Override
    public void renderAxisLabels(Canvas c, float density)
    {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
        {
            return;
        }

        preparePaints(density);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        float gap = 4f * density;
        XAxis.XAxisPosition position = mXAxis.getPosition();
        // BOTTOM_INSIDE puts labels above the content and TOP_INSIDE below it here; the library
        // keeps inside labels inside the content and draws both sides for BOTH_SIDED.
        boolean top = position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTTOM_INSIDE;
        float y = top ? mViewPortHandler.contentTop() - gap : mViewPortHandler.contentBottom() + gap + mAxisLabelPaint.getTextSize();

        for (int i = 0; i < mXAxis.mEntryCount && i < mXAxis.mEntries.length; i++)
        {
            float x = mTrans.getPixelX(mXAxis.mEntries[i]);

            if (x < mViewPortHandler.contentLeft() - 1f || x > mViewPortHandler.contentRight() + 1f)
            {
                continue;
            }

            c.drawText(mXAxis.getFormattedLabel(i), x, y, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c, float density)
    {
        if (!mXAxis.isEnabled())
        {
            return;
        }

        preparePaints(density);

        if (mXAxis.isDrawGridLinesEnabled())
        {
            for (int i = 0; i < mXAxis.mEntryCount && i < mXAxis.mEntries.length; i++)
            {
                float x = mTrans.getPixelX(mXAxis.mEntries[i]);
                c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
            }
        }

        if (mXAxis.isDrawAxisLineEnabled())
        {
            // Only TOP moves the axis line to the top here; the library also draws it there for
            // TOP_INSIDE and BOTH_SIDED.
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float y = top ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
        }
    }

    @Override
    public void renderLimitLines(Canvas c, float density)
    {
        for (LimitLine limitLine : mXAxis.getLimitLines())
        {
            if (!limitLine.isEnabled())
            {
                continue;
            }

            prepareLimitLinePaint(limitLine, density);
            float x = mTrans.getPixelX(limitLine.getLimit());
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mLimitLinePaint);
        }
    }
}
