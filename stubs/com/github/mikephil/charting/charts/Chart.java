/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A view that holds chart data and draws it; subclasses draw the axes and data.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View
{
    protected T mData;
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final XAxis mXAxis = new XAxis();
    protected final Description mDescription = new Description();
    /**
     * The legend is only held for its settings, and nothing here draws it. The library draws an
     * enabled legend with the chart.
     */
    protected final Legend mLegend = new Legend();
    protected DataRenderer mRenderer;
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    protected boolean mTouchEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected String mNoDataText = "No chart data available.";
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mExtraTopOffset;
    protected float mExtraBottomOffset;
    protected float mExtraLeftOffset;
    protected float mExtraRightOffset;

    public Chart(Context context)
    {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        init();
    }

    protected void init()
    {
    }

    public T getData()
    {
        return mData;
    }

    public void setData(T data)
    {
        mData = data;
        mIndicesToHighlight = null;

        if (data != null)
        {
            data.calcMinMax();
        }

        notifyDataSetChanged();
    }

    public void clear()
    {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /**
     * Takes in changes made to the data after setData.
     */
    public void notifyDataSetChanged()
    {
        if (mData != null)
        {
            mData.calcMinMax();
        }

        invalidate();
    }

    public boolean isEmpty()
    {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public ChartAnimator getAnimator()
    {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler()
    {
        return mViewPortHandler;
    }

    public XAxis getXAxis()
    {
        return mXAxis;
    }

    public Description getDescription()
    {
        return mDescription;
    }

    public void setDescription(Description description)
    {
        if (description != null)
        {
            // Only the text and the enabled flag are copied, so other settings of the given
            // description are lost. The library keeps the given object itself.
            mDescription.setText(description.getText());
            mDescription.setEnabled(description.isEnabled());
        }
    }

    public Legend getLegend()
    {
        return mLegend;
    }

    public DataRenderer getRenderer()
    {
        return mRenderer;
    }

    public void setRenderer(DataRenderer renderer)
    {
        if (renderer != null)
        {
            mRenderer = renderer;
            invalidate();
        }
    }

    public IMarker getMarker()
    {
        return mMarker;
    }

    public void setMarker(IMarker marker)
    {
        mMarker = marker;
    }

    public void setNoDataText(String text)
    {
        mNoDataText = text == null ? "" : text;
    }

    public void setExtraTopOffset(float offset)
    {
        mExtraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset)
    {
        mExtraBottomOffset = offset;
    }

    public void setExtraLeftOffset(float offset)
    {
        mExtraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset)
    {
        mExtraRightOffset = offset;
    }

    public void setTouchEnabled(boolean enabled)
    {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled)
    {
        mHighLightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled()
    {
        return mHighLightPerTapEnabled;
    }

    public void setHardwareAccelerationEnabled(boolean enabled)
    {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener)
    {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener)
    {
        mGestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener()
    {
        return mGestureListener;
    }

    /**
     * The highlighted values, or null when none is.
     */
    public Highlight[] getHighlighted()
    {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight()
    {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0;
    }

    /**
     * Highlights the entry nearest x in the data set at dataSetIndex, without telling the
     * listener. An index outside the data clears the highlight.
     */
    public void highlightValue(float x, int dataSetIndex)
    {
        // The library's two-argument form does tell the listener, but this stub passes false.
        highlightValue(x, dataSetIndex, false);
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener)
    {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount())
        {
            highlightValue(null, callListener);
        }
        else
        {
            highlightValue(new Highlight(x, dataSetIndex), callListener);
        }
    }

    public void highlightValue(Highlight highlight, boolean callListener)
    {
        Entry entry = highlight == null ? null : getEntryForHighlight(highlight);

        if (entry == null)
        {
            mIndicesToHighlight = null;
        }
        else
        {
            // The stored highlight takes the found entry's x and y, not the requested x. The
            // library keeps the highlight as given.
            mIndicesToHighlight = new Highlight[] { new Highlight(entry.getX(), entry.getY(), highlight.getDataSetIndex()) };
        }

        if (callListener && mSelectionListener != null)
        {
            if (entry == null)
            {
                mSelectionListener.onNothingSelected();
            }
            else
            {
                mSelectionListener.onValueSelected(entry, mIndicesToHighlight[0]);
            }
        }

        invalidate();
    }

    /**
     * Sets the highlights as given (null or empty clears them), without telling the listener.
     */
    public void highlightValues(Highlight[] highlights)
    {
        mIndicesToHighlight = highlights == null || highlights.length == 0 ? null : highlights.clone();
        invalidate();
    }

    public Entry getEntryForHighlight(Highlight highlight)
    {
        if (mData == null)
        {
            return null;
        }

        IDataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());

        if (set == null)
        {
            return null;
        }

        int index = set.getEntryIndexNearest(highlight.getX());

        return index < 0 ? null : set.getEntryForIndex(index);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Data without entries also shows the no-data text here. The library shows it only when
        // the data is null and otherwise draws the empty chart.
        if (isEmpty())
        {
            if (mNoDataText.length() > 0)
            {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }

            return;
        }

        drawChart(canvas);
        drawDescription(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    protected void drawDescription(Canvas canvas)
    {
        if (!mDescription.isEnabled() || mDescription.getText().isEmpty())
        {
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mDescription.getTextColor());
        paint.setTextSize(mDescription.getTextSize() * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The text sits 8 raw pixels from the view's corner, not scaled by density and ignoring
        // the content offsets. The library places it by the content area and the description's own
        // offsets.
        canvas.drawText(mDescription.getText(), getWidth() - 8f, getHeight() - 8f, paint);
    }
}
