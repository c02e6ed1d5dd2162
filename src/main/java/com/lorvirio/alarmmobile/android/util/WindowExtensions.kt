package com.lorvirio.alarmmobile.android.util

import android.view.Window
import android.view.WindowManager

/**
 * Secure windows are kept out of screenshots, screen recording and the recent-apps preview.
 */
fun Window.setSecure(isSecure: Boolean) {
    if (isSecure) {
        addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    } else {
        clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
