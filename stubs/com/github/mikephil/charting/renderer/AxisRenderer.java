/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Works out an axis's label values (computeAxisValues) and draws its labels, grid and limit
 * lines.
 */
public abstract class AxisRenderer extends Renderer
{
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;
    protected Paint mLimitLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis)
    {
        super(viewPortHandler);
        mTrans = trans;
        mAxis = axis;
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    public AxisBase getAxis()
    {
        return mAxis;
    }

    public Paint getPaintAxisLabels()
    {
        return mAxisLabelPaint;
    }

    /**
     * Label values for the range min to max.
     */
    public void computeAxis(float min, float max, boolean inverted)
    {
        // Ignores inverted and the viewport and uses the full min to max; MPAndroidChart first
        // narrows them to the range visible when the chart is zoomed.
        computeAxisValues(Math.min(min, max), Math.max(min, max));
    }

    /**
     * Fills mEntries with about getLabelCount() round values from min to max (exactly that many,
     * evenly spaced, when labels are forced).
     */
    protected void computeAxisValues(float min, float max)
    {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);

        if (labelCount == 0 || range <= 0 || Double.isInfinite(range))
        {
            mAxis.mEntries = new float[0];
            mAxis.mCenteredEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }

        double interval;
        int n;

        if (mAxis.isForceLabelsEnabled())
        {
            interval = range / (labelCount - 1);
            n = labelCount;
            mAxis.mEntries = new float[n];

            for (int i = 0; i < n; i++)
            {
                mAxis.mEntries[i] = (float) (min + i * interval);
            }
        }
        else
        {
            double rawInterval = range / labelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(rawInterval)));
            double residual = rawInterval / magnitude;
            // Rounds the interval up to 1, 2, 5 or 10 times a power of ten: range 100 with 7
            // labels gives 14.3, then 20. MPAndroidChart rounds to one significant digit, which
            // gives 10 here, and only lifts digits above 5 to 10.
            interval = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;

            if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity())
            {
                interval = mAxis.getGranularity();
            }

            double first = Math.ceil(min / interval) * interval;
            double last = Utils.nextUp(Math.floor(max / interval) * interval);
            n = 0;

            for (double f = first; f <= last; f += interval)
            {
                n++;
            }

            mAxis.mEntries = new float[n];

            double f = first;

            for (int i = 0; i < n; i++, f += interval)
            {
                mAxis.mEntries[i] = (float) f;
            }
        }

        mAxis.mEntryCount = n;
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
        mAxis.mCenteredEntries = new float[n];

        for (int i = 0; i < n; i++)
        {
            mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + (float) interval / 2f;
        }
    }

    protected void preparePaints(float density)
    {
        mAxisLabelPaint.setColor(mAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mAxis.getTextSize() * density);
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mAxis.getGridDashPathEffect());
        mAxisLinePaint.setColor(mAxis.getGridColor());
    }

    protected void prepareLimitLinePaint(LimitLine limitLine, float density)
    {
        mLimitLinePaint.setColor(limitLine.getLineColor());
        mLimitLinePaint.setStrokeWidth(limitLine.getLineWidth() * density);
        mLimitLinePaint.setPathEffect(limitLine.getDashPathEffect());
    }

    public abstract void renderAxisLabels(Canvas c, float density);

    public abstract void renderGridLines(Canvas c, float density);

    public abstract void renderLimitLines(Canvas c, float density);
}
