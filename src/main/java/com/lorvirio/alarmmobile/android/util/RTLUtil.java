package com.lorvirio.alarmmobile.android.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class RTLUtil {

    private RTLUtil() {
    }

    /**
     * True when the current default locale is written right to left.
     */
    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
