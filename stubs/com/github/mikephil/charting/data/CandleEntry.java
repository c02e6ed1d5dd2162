/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

/**
 * A candle at x: the shadow from low to high and the body from open to close.
 */
public class CandleEntry extends Entry
{
    private float mShadowHigh;
    private float mShadowLow;
    private float mOpen;
    private float mClose;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close)
    {
        super(x, (shadowH + shadowL) / 2f);
        mShadowHigh = shadowH;
        mShadowLow = shadowL;
        mOpen = open;
        mClose = close;
    }

    public float getHigh()
    {
        return mShadowHigh;
    }

    public float getLow()
    {
        return mShadowLow;
    }

    public float getOpen()
    {
        return mOpen;
    }

    public float getClose()
    {
        return mClose;
    }
}
