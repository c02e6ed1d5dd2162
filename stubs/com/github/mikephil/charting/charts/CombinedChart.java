/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;

/**
 * Draws bar data, then candle data, then line data, in one chart.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> implements LineDataProvider, BarDataProvider, CandleDataProvider
{
    private boolean mDrawValueAboveBar = true;

    public CombinedChart(Context context)
    {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init()
    {
        super.init();
        mRenderer = new CombinedRenderer();
    }

    @Override
    protected float getXSpace()
    {
        return mData != null && mData.getBarData() != null ? mData.getBarData().getBarWidth() / 2f : 0f;
    }

    @Override
    public LineData getLineData()
    {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public BarData getBarData()
    {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    public CandleData getCandleData()
    {
        return mData == null ? null : mData.getCandleData();
    }

    public void setDrawValueAboveBar(boolean enabled)
    {
        mDrawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled()
    {
        return mDrawValueAboveBar;
    }

    private class CombinedRenderer extends DataRenderer
    {
        private final BarChartRenderer mBarRenderer = new BarChartRenderer(CombinedChart.this, mAnimator, mViewPortHandler);
        private final CandleStickChartRenderer mCandleRenderer = new CandleStickChartRenderer(CombinedChart.this, mAnimator, mViewPortHandler);
        private final LineChartRenderer mLineRenderer = new LineChartRenderer(CombinedChart.this, mAnimator, mViewPortHandler);

        CombinedRenderer()
        {
            super(CombinedChart.this.mAnimator, CombinedChart.this.mViewPortHandler);
        }

        @Override
        public void drawData(Canvas c)
        {
            // Candles are drawn before lines here, so lines cover candles, while the library's
            // default draw order puts lines first, so candles cover lines.
            mBarRenderer.drawData(c);
            mCandleRenderer.drawData(c);
            mLineRenderer.drawData(c);
        }

        /**
         * Highlights are never drawn by this stub, whereas the library's combined renderer draws
         * them through each of its sub-renderers.
         */
        @Override
        public void drawHighlighted(Canvas c, Highlight[] indices)
        {
        }
    }
}
