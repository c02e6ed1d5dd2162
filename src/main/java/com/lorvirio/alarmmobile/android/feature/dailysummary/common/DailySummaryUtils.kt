package com.lorvirio.alarmmobile.android.feature.dailysummary.common

import android.os.Build

/**
 * Decisions about the highlights that depend on the device. Implement it with an object
 * expression to take the default answers.
 */
interface DailySummaryUtils {

    /**
     * From Android 10 on, apps cannot simply write the video to shared storage to share it, so
     * the highlights are shared as a link; before that the video file itself is shared.
     */
    fun shouldShareVideoAsLink(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
