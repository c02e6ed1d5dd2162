/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry
{
    public BarEntry(float x, float y)
    {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data)
    {
        super(x, y, data);
    }
}
