/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet
{
    private float mShadowWidth = 3f;
    private boolean mShowCandleBar = true;
    private float mBarSpace = 0.1f;
    private boolean mShadowColorSameAsCandle;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private int mNeutralColor = ColorTemplate.COLOR_NONE;
    private int mIncreasingColor = ColorTemplate.COLOR_NONE;
    private int mDecreasingColor = ColorTemplate.COLOR_NONE;
    private int mShadowColor = ColorTemplate.COLOR_NONE;

    public CandleDataSet(List<CandleEntry> entries, String label)
    {
        super(entries, label);
    }

    @Override
    protected void calcMinMax(CandleEntry entry)
    {
        mXMin = Math.min(mXMin, entry.getX());
        mXMax = Math.max(mXMax, entry.getX());
        // Low and high are compared with each other first, so a candle with the two swapped still
        // widens the range on both sides; the library checks only low against the minimum and high
        // against the maximum.
        mYMin = Math.min(mYMin, Math.min(entry.getLow(), entry.getHigh()));
        mYMax = Math.max(mYMax, Math.max(entry.getLow(), entry.getHigh()));
    }

    /**
     * Space on each side of a candle body, as a share of the width between candles (0 to 0.45).
     */
    public void setBarSpace(float space)
    {
        mBarSpace = Math.max(0f, Math.min(0.45f, space));
    }

    @Override
    public float getBarSpace()
    {
        return mBarSpace;
    }

    public void setShowCandleBar(boolean show)
    {
        mShowCandleBar = show;
    }

    @Override
    public boolean getShowCandleBar()
    {
        return mShowCandleBar;
    }

    public void setShadowWidth(float width)
    {
        mShadowWidth = width;
    }

    @Override
    public float getShadowWidth()
    {
        return mShadowWidth;
    }

    public void setShadowColor(int color)
    {
        mShadowColor = color;
    }

    @Override
    public int getShadowColor()
    {
        return mShadowColor;
    }

    public void setNeutralColor(int color)
    {
        mNeutralColor = color;
    }

    @Override
    public int getNeutralColor()
    {
        return mNeutralColor;
    }

    public void setIncreasingColor(int color)
    {
        mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor()
    {
        return mIncreasingColor;
    }

    public void setDecreasingColor(int color)
    {
        mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor()
    {
        return mDecreasingColor;
    }

    public void setIncreasingPaintStyle(Paint.Style style)
    {
        mIncreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle()
    {
        return mIncreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style)
    {
        mDecreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle()
    {
        return mDecreasingPaintStyle;
    }

    public void setShadowColorSameAsCandle(boolean same)
    {
        mShadowColorSameAsCandle = same;
    }

    @Override
    public boolean getShadowColorSameAsCandle()
    {
        return mShadowColorSameAsCandle;
    }
}
