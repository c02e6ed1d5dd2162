/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's drawing area (content rect inside the offsets) and its zoom and scroll.
 */
public class ViewPortHandler
{
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX;
    private float mTransY;

    public void setChartDimens(float width, float height)
    {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom)
    {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect()
    {
        return mContentRect;
    }

    public float contentLeft()
    {
        return mContentRect.left;
    }

    public float contentRight()
    {
        return mContentRect.right;
    }

    public float contentTop()
    {
        return mContentRect.top;
    }

    public float contentBottom()
    {
        return mContentRect.bottom;
    }

    public float contentWidth()
    {
        return mContentRect.width();
    }

    public float contentHeight()
    {
        return mContentRect.height();
    }

    public float getChartWidth()
    {
        return mChartWidth;
    }

    public float getChartHeight()
    {
        return mChartHeight;
    }

    public float getScaleX()
    {
        return mScaleX;
    }

    public float getScaleY()
    {
        return mScaleY;
    }

    public void setScale(float scaleX, float scaleY)
    {
        mScaleX = Math.max(1f, scaleX);
        mScaleY = Math.max(1f, scaleY);
        limitTranslation();
    }

    /**
     * How far the content is scrolled, in pixels (0 at the start).
     */
    public float getTransX()
    {
        return mTransX;
    }

    public float getTransY()
    {
        return mTransY;
    }

    public void setTranslation(float transX, float transY)
    {
        mTransX = transX;
        mTransY = transY;
        limitTranslation();
    }

    private void limitTranslation()
    {
        float maxX = contentWidth() * (mScaleX - 1f);
        float maxY = contentHeight() * (mScaleY - 1f);
        mTransX = Math.max(0f, Math.min(mTransX, maxX));
        mTransY = Math.max(0f, Math.min(mTransY, maxY));
    }
}
