/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.utils;

public final class Utils
{
    private Utils()
    {
    }

    /**
     * The next double above d (Math.nextUp), d itself for NaN and positive infinity.
     */
    public static double nextUp(double d)
    {
        return Math.nextUp(d);
    }
}
