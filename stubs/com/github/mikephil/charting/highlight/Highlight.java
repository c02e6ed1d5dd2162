/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.highlight;

/**
 * A highlighted value: the x (and y) of an entry in the data set at dataSetIndex.
 */
public class Highlight
{
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;
    private float mDrawX;
    private float mDrawY;

    public Highlight(float x, int dataSetIndex)
    {
        this(x, Float.NaN, dataSetIndex);
    }

    public Highlight(float x, float y, int dataSetIndex)
    {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX()
    {
        return mX;
    }

    public float getY()
    {
        return mY;
    }

    public int getDataSetIndex()
    {
        return mDataSetIndex;
    }

    public void setDraw(float x, float y)
    {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX()
    {
        return mDrawX;
    }

    public float getDrawY()
    {
        return mDrawY;
    }

    @Override
    public String toString()
    {
        return "Highlight, x: " + mX + ", y: " + mY + ", dataSetIndex: " + mDataSetIndex;
    }
}
