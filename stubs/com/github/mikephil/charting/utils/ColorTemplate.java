/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate
{
    /**
     * Marks "no colour set", so the data set colour is used instead.
     */
    public static final int COLOR_NONE = 0x00112233;
}
