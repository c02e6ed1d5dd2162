/*
 * Maps integer codes to web view result actions by their fixed values, with lookup by code.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum WebViewAppCodeEnum {
    LOGOUT(0),
    CLOSE(1),
    CLOSE_REFRESH_CACHES(2),
    RELOAD_WEB_VIEW(3),
    CLOSE_ON_ERROR(4);

    private final int value;

    WebViewAppCodeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order. A code with no match, for example 7, falls back to LOGOUT instead
     * of returning null.
     */
    public static WebViewAppCodeEnum fromInt(int value) {
        for (WebViewAppCodeEnum wvace : values()) {
            if (wvace.getValue() == value) {
                return wvace;
            }
        }

        return LOGOUT;
    }
}
