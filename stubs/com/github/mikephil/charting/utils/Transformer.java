/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.utils;

/**
 * Turns values into pixels for one axis dependency: x from [xMin, xMin + xRange] and y from
 * [yMin, yMin + yRange] onto the content rect, with the view port's zoom and scroll.
 */
public class Transformer
{
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler)
    {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin)
    {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    public float getPixelX(float x)
    {
        float width = mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX();
        return mViewPortHandler.contentLeft() + (x - mXMin) / mXRange * width - mViewPortHandler.getTransX();
    }

    public float getPixelY(float y)
    {
        float height = mViewPortHandler.contentHeight() * mViewPortHandler.getScaleY();
        return mViewPortHandler.contentBottom() - (y - mYMin) / mYRange * height + mViewPortHandler.getTransY();
    }

    public float getValueX(float pixelX)
    {
        float width = mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX();
        return width == 0f ? mXMin : mXMin + (pixelX - mViewPortHandler.contentLeft() + mViewPortHandler.getTransX()) / width * mXRange;
    }

    /**
     * Replaces each (x, y) pair of pts with its pixel position.
     */
    public void pointValuesToPixel(float[] pts)
    {
        for (int i = 0; i + 1 < pts.length; i += 2)
        {
            pts[i] = getPixelX(pts[i]);
            pts[i + 1] = getPixelY(pts[i + 1]);
        }
    }

    public MPPointF getPixelForValues(float x, float y)
    {
        return new MPPointF(getPixelX(x), getPixelY(y));
    }
}
