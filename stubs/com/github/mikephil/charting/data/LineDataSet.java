/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet
{
    private float mLineWidth = 2.5f;
    private boolean mDrawFilled;
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;
    /**
     * Null by default in this stub, while MPAndroidChart starts every line data set with its
     * default fill formatter.
     */
    private IFillFormatter mFillFormatter;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private float mCircleRadius = 4f;
    private float mCircleHoleRadius = 2f;
    private int mCircleHoleColor = Color.WHITE;
    private final List<Integer> mCircleColors = new ArrayList<>();
    private boolean mDrawHorizontalHighlightIndicator = true;
    private boolean mDrawVerticalHighlightIndicator = true;

    public LineDataSet(List<Entry> entries, String label)
    {
        super(entries, label);
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public float getLineWidth()
    {
        return mLineWidth;
    }

    public void setLineWidth(float width)
    {
        // Stores the clamped width as a plain number; MPAndroidChart converts it from dp to
        // pixels.
        mLineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public void setDrawFilled(boolean filled)
    {
        mDrawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled()
    {
        return mDrawFilled;
    }

    @Override
    public int getFillColor()
    {
        return mFillColor;
    }

    public void setFillColor(int color)
    {
        mFillColor = color;
    }

    @Override
    public int getFillAlpha()
    {
        return mFillAlpha;
    }

    public void setFillAlpha(int alpha)
    {
        mFillAlpha = alpha;
    }

    @Override
    public IFillFormatter getFillFormatter()
    {
        return mFillFormatter;
    }

    public void setFillFormatter(IFillFormatter formatter)
    {
        mFillFormatter = formatter;
    }

    public void setDrawCircles(boolean enabled)
    {
        mDrawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled()
    {
        return mDrawCircles;
    }

    public void setDrawCircleHole(boolean enabled)
    {
        mDrawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled()
    {
        return mDrawCircleHole;
    }

    @Override
    public float getCircleRadius()
    {
        return mCircleRadius;
    }

    public void setCircleRadius(float radius)
    {
        mCircleRadius = radius;
    }

    @Override
    public float getCircleHoleRadius()
    {
        return mCircleHoleRadius;
    }

    public void setCircleHoleRadius(float radius)
    {
        mCircleHoleRadius = radius;
    }

    @Override
    public int getCircleHoleColor()
    {
        return mCircleHoleColor;
    }

    public void setCircleHoleColor(int color)
    {
        mCircleHoleColor = color;
    }

    public void setCircleColor(int color)
    {
        mCircleColors.clear();
        mCircleColors.add(color);
    }

    public void setCircleColors(List<Integer> colors)
    {
        mCircleColors.clear();

        if (colors != null)
        {
            mCircleColors.addAll(colors);
        }

        if (mCircleColors.isEmpty())
        {
            mCircleColors.add(Color.rgb(140, 234, 255));
        }
    }

    @Override
    public int getCircleColor(int index)
    {
        // Wraps the index round the colour list, so it never goes out of range; MPAndroidChart
        // reads the list at the index as given.
        return mCircleColors.get(Math.abs(index) % mCircleColors.size());
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled)
    {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled)
    {
        mDrawVerticalHighlightIndicator = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled)
    {
        mDrawHorizontalHighlightIndicator = enabled;
        mDrawVerticalHighlightIndicator = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled()
    {
        return mDrawHorizontalHighlightIndicator;
    }

    public boolean isVerticalHighlightIndicatorEnabled()
    {
        return mDrawVerticalHighlightIndicator;
    }
}
