/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns a value into its label text. By default a whole number shows without decimals and any
 * other value with one.
 */
public abstract class ValueFormatter
{
    public String getFormattedValue(float value)
    {
        if (value == Math.rint(value) && !Float.isInfinite(value))
        {
            return String.valueOf((long) value);
        }

        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }

    public String getAxisLabel(float value, AxisBase axis)
    {
        return getFormattedValue(value);
    }
}
