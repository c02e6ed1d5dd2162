/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase
{
    protected boolean mEnabled = true;
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    /**
     * Text size in dp.
     */
    public float getTextSize()
    {
        return mTextSize;
    }

    public void setTextSize(float size)
    {
        mTextSize = Math.max(6f, Math.min(24f, size));
    }

    public int getTextColor()
    {
        return mTextColor;
    }

    public void setTextColor(int color)
    {
        mTextColor = color;
    }
}
