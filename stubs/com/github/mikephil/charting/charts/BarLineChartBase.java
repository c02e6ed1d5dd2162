/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;

/**
 * A chart with an x axis and a left and right y axis. A tap highlights the nearest value and
 * tells the selection listener; when zoomed in, a drag scrolls along x.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider
{
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    /**
     * This flag is only stored, and no pinch or scale gesture is handled here. The library zooms
     * on pinch.
     */
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled = true;
    /**
     * This flag is only stored, so a drag here never changes the highlight. In the library it can
     * when this is on.
     */
    protected boolean mHighlightPerDragEnabled = true;
    protected boolean mDrawGridBackground;
    protected int mMaxVisibleCount = 100;
    /**
     * The minimum is only stored, so nothing here limits zooming in, unlike the library.
     */
    protected float mVisibleXRangeMinimum;
    protected float mVisibleXRangeMaximum;
    private float mPendingMoveToX = Float.NaN;
    private GestureDetector mGestureDetector;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;

    public BarLineChartBase(Context context)
    {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init()
    {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    public YAxis getAxisLeft()
    {
        return mAxisLeft;
    }

    public YAxis getAxisRight()
    {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis)
    {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which)
    {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer)
    {
        mAxisRendererLeft = renderer;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer)
    {
        mAxisRendererRight = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer)
    {
        mXAxisRenderer = renderer;
    }

    public void setDragEnabled(boolean enabled)
    {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled)
    {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled)
    {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled)
    {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled)
    {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled)
    {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled)
    {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled)
    {
        mDrawGridBackground = enabled;
    }

    public void setMaxVisibleValueCount(int count)
    {
        mMaxVisibleCount = count;
    }

    /**
     * Shows between minXRange and maxXRange x units at a time; the chart zooms in to show at most
     * maxXRange.
     */
    public void setVisibleXRange(float minXRange, float maxXRange)
    {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /**
     * Scrolls so that xValue is at the left edge (as far as the data allows).
     */
    public void moveViewToX(float xValue)
    {
        mPendingMoveToX = xValue;
        invalidate();
    }

    /**
     * Multiplies the zoom by scaleX and scaleY.
     */
    public void zoom(float scaleX, float scaleY, float x, float y)
    {
        // The x and y arguments are ignored, so the zoom is not centred on that point as it is in
        // the library. A double tap zooms the same way.
        mViewPortHandler.setScale(mViewPortHandler.getScaleX() * scaleX, mViewPortHandler.getScaleY() * scaleY);
        invalidate();
    }

    public void fitScreen()
    {
        mViewPortHandler.setScale(1f, 1f);
        mViewPortHandler.setTranslation(0f, 0f);
        invalidate();
    }

    public float getVisibleXRange()
    {
        return Math.abs(getHighestVisibleX() - getLowestVisibleX());
    }

    @Override
    public float getLowestVisibleX()
    {
        return Math.max(mXAxis.mAxisMinimum, mLeftAxisTransformer.getValueX(mViewPortHandler.contentLeft()));
    }

    @Override
    public float getHighestVisibleX()
    {
        return Math.min(mXAxis.mAxisMaximum, mLeftAxisTransformer.getValueX(mViewPortHandler.contentRight()));
    }

    /**
     * Extra x space on each side of the data (bars need half a bar).
     */
    protected float getXSpace()
    {
        return 0f;
    }

    protected void calcMinMax()
    {
        float space = getXSpace();
        mXAxis.calculate(mData.getXMin() - space, mData.getXMax() + space);
        mAxisLeft.calculate(dataYMin(YAxis.AxisDependency.LEFT), dataYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(dataYMin(YAxis.AxisDependency.RIGHT), dataYMax(YAxis.AxisDependency.RIGHT));
    }

    private float dataYMin(YAxis.AxisDependency axis)
    {
        float min = Float.MAX_VALUE;

        for (IDataSet<? extends Entry> set : mData.getDataSets())
        {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0)
            {
                min = Math.min(min, set.getYMin());
            }
        }

        return min == Float.MAX_VALUE ? mData.getYMin() : min;
    }

    private float dataYMax(YAxis.AxisDependency axis)
    {
        float max = -Float.MAX_VALUE;

        for (IDataSet<? extends Entry> set : mData.getDataSets())
        {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0)
            {
                max = Math.max(max, set.getYMax());
            }
        }

        return max == -Float.MAX_VALUE ? mData.getYMax() : max;
    }

    @Override
    protected void drawChart(Canvas canvas)
    {
        float density = getResources().getDisplayMetrics().density;

        calcMinMax();

        float labelHeight = 14f * density;
        // Offsets here are fixed sizes in dp: 40 beside y labels outside the chart and 8
        // otherwise, with 14 plus 4 for x labels. The library measures the label text instead.
        float left = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? 40f * density : 8f * density;
        float right = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? 40f * density : 8f * density;
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xOnTop = mXAxis.getPosition() == com.github.mikephil.charting.components.XAxis.XAxisPosition.TOP;
        float top = (xLabels && xOnTop ? labelHeight + 4f * density : 8f * density) + mExtraTopOffset * density;
        float bottom = (xLabels && !xOnTop ? labelHeight + 4f * density : 8f * density) + mExtraBottomOffset * density;

        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left + mExtraLeftOffset * density, top, right + mExtraRightOffset * density, bottom);

        // Each draw resets the x scale to axis range over maximum, so 30 units with a maximum of
        // 10 give scale 3, and zooming in past that does not last. The library only bounds the
        // zoom.
        if (mVisibleXRangeMaximum > 0f && mXAxis.mAxisRange > mVisibleXRangeMaximum)
        {
            mViewPortHandler.setScale(mXAxis.mAxisRange / mVisibleXRangeMaximum, mViewPortHandler.getScaleY());
        }

        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);

        if (!Float.isNaN(mPendingMoveToX))
        {
            float width = mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX();
            float trans = mXAxis.mAxisRange == 0f ? 0f : (mPendingMoveToX - mXAxis.mAxisMinimum) / mXAxis.mAxisRange * width;
            mViewPortHandler.setTranslation(trans, mViewPortHandler.getTransY());
            mPendingMoveToX = Float.NaN;
        }

        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);

        if (mDrawGridBackground)
        {
            Paint background = new Paint();
            background.setColor(0xFFF0F0F0);
            canvas.drawRect(mViewPortHandler.getContentRect(), background);
        }

        mXAxisRenderer.renderGridLines(canvas, density);
        mAxisRendererLeft.renderGridLines(canvas, density);
        mAxisRendererRight.renderGridLines(canvas, density);

        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());

        if (mRenderer != null)
        {
            mRenderer.drawData(canvas);

            if (valuesToHighlight())
            {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
        }

        canvas.restoreToCount(clip);

        mXAxisRenderer.renderLimitLines(canvas, density);
        mAxisRendererLeft.renderLimitLines(canvas, density);
        mAxisRendererRight.renderLimitLines(canvas, density);

        mXAxisRenderer.renderAxisLabels(canvas, density);
        mAxisRendererLeft.renderAxisLabels(canvas, density);
        mAxisRendererRight.renderAxisLabels(canvas, density);

        drawMarkers(canvas);
    }

    protected void drawMarkers(Canvas canvas)
    {
        if (mMarker == null || !valuesToHighlight())
        {
            return;
        }

        for (Highlight highlight : mIndicesToHighlight)
        {
            Entry entry = getEntryForHighlight(highlight);

            if (entry == null)
            {
                continue;
            }

            IDataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            MPPointF position = getTransformer(set.getAxisDependency()).getPixelForValues(entry.getX(), entry.getY());
            highlight.setDraw(position.x, position.y);
            mMarker.refreshContent(entry, highlight);
            mMarker.draw(canvas, position.x, position.y);
        }
    }

    /**
     * The highlight for the entry nearest the touched x, in the data set whose entry is nearest.
     */
    protected Highlight getHighlightByTouchPoint(float x, float y)
    {
        if (mData == null)
        {
            return null;
        }

        // The nearest entry is chosen by x distance alone, and ties go to the lower data set
        // index. The library's highlighter also weighs the y distance to the touch.
        float xValue = mLeftAxisTransformer.getValueX(x);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;

        for (int i = 0; i < mData.getDataSetCount(); i++)
        {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);

            if (set == null || !set.isHighlightEnabled() || set.getEntryCount() == 0)
            {
                continue;
            }

            Entry entry = set.getEntryForIndex(set.getEntryIndexNearest(xValue));
            float distance = Math.abs(entry.getX() - xValue);

            if (distance < bestDistance)
            {
                bestDistance = distance;
                best = new Highlight(entry.getX(), entry.getY(), i);
            }
        }

        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!mTouchEnabled || mData == null)
        {
            return false;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mGestureListener != null)
        {
            mGestureListener.onChartGestureStart(event, mLastGesture);
        }

        boolean handled = mGestureDetector.onTouchEvent(event);

        if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && mGestureListener != null)
        {
            mGestureListener.onChartGestureEnd(event, mLastGesture);
        }

        return handled || super.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;

            if (mGestureListener != null)
            {
                mGestureListener.onChartSingleTapped(e);
            }

            if (!mHighLightPerTapEnabled)
            {
                return false;
            }

            Highlight highlight = getHighlightByTouchPoint(e.getX(), e.getY());

            if (highlight == null || (valuesToHighlight() && mIndicesToHighlight[0].getX() == highlight.getX()
                    && mIndicesToHighlight[0].getDataSetIndex() == highlight.getDataSetIndex()))
            {
                highlightValue(null, true);
            }
            else
            {
                highlightValue(highlight, true);
            }

            performClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            mLastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;

            if (mGestureListener != null)
            {
                mGestureListener.onChartDoubleTapped(e);
            }

            if (mDoubleTapToZoomEnabled && mScaleXEnabled)
            {
                zoom(1.4f, mScaleYEnabled ? 1.4f : 1f, e.getX(), e.getY());
                return true;
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            mLastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;

            if (mGestureListener != null)
            {
                mGestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (!mDragEnabled)
            {
                return false;
            }

            mLastGesture = ChartTouchListener.ChartGesture.DRAG;
            mViewPortHandler.setTranslation(mViewPortHandler.getTransX() + distanceX, mViewPortHandler.getTransY() - distanceY);

            if (mGestureListener != null)
            {
                mGestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            }

            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            mLastGesture = ChartTouchListener.ChartGesture.FLING;

            if (mGestureListener != null)
            {
                mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }

            // Flings only reach the gesture listener. The library by default keeps the chart
            // scrolling and slowing after a drag is released.
            return false;
        }
    }
}
