/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * One value: y at x, with an optional icon and data object.
 */
public class Entry
{
    private float x;
    private float y;
    private Drawable mIcon;
    private Object mData;

    public Entry()
    {
    }

    public Entry(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Drawable icon)
    {
        this(x, y);
        mIcon = icon;
    }

    public Entry(float x, float y, Object data)
    {
        this(x, y);
        mData = data;
    }

    public float getX()
    {
        return x;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public float getY()
    {
        return y;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public Drawable getIcon()
    {
        return mIcon;
    }

    public void setIcon(Drawable icon)
    {
        mIcon = icon;
    }

    public Object getData()
    {
        return mData;
    }

    public void setData(Object data)
    {
        mData = data;
    }

    @Override
    public String toString()
    {
        return "Entry, x: " + x + " y: " + y;
    }
}
