package com.lorvirio.alarmmobile.android.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * An oval filled with a translucent version of a colour and outlined in the colour itself, as used
 * for geofence circles.
 */
public class BorderedOvalDrawable extends GradientDrawable {

    private static final int FILL_ALPHA = 63;
    private static final int BORDER_WIDTH_PX = 4;

    public BorderedOvalDrawable(int color) {
        setShape(OVAL);
        setColor(Color.argb(FILL_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        setStroke(BORDER_WIDTH_PX, color);
    }
}
