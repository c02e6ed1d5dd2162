package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

/**
 * Map helpers.
 */
public final class MapUtils {

    /**
     * Padding around fitted bounds: a tenth of the shorter screen side, so markers at the edge
     * stay clear of the map border on any screen size.
     */
    private static final float MAP_PADDING_FRACTION = 0.1f;

    private MapUtils() {
    }

    public static int computeMapPaddingPx(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return (int) (Math.min(width, height) * MAP_PADDING_FRACTION);
    }
}
