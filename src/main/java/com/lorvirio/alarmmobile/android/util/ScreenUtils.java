/*
 * Converts between dp, sp and pixels. Conversions to pixels use the system display metrics, while
 * conversions from pixels use the given context's metrics.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenUtils
{
    private final static Resources RESOURCES = Resources.getSystem();

    public static float dpToPixels(int dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, RESOURCES.getDisplayMetrics());
    }

    public static int dpToPixels(float dp)
    {
        int pixels =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, RESOURCES.getDisplayMetrics());
        // The result is truncated, and 0 is raised to 1 so a small size still takes a pixel. For
        // example, 0.3 dp at density 1 gives 0.3, truncates to 0 and is returned as 1.
        if( pixels == 0){
            pixels = 1;
        }
        return pixels;
    }

    public static float pixelsToDp(int px, Context context){
        return (px - 0.5f)/context.getResources().getDisplayMetrics().density;
    }

    public static float spToPixels(int sp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, RESOURCES.getDisplayMetrics());
    }

    public static float pixelsToSp(Context context, float px)
    {
        return px/context.getResources().getDisplayMetrics().scaledDensity;
    }
}
