package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.bussinessobject

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Holds the state of an ambient progress bar where every numeric field defaults to -1, and
 * maxValue and shouldShowPercentage stay fixed after construction.
 */
data class AmbientProgressBarModel(
    var currentValue: Int = -1,
    val maxValue: Int = -1,
    @ColorRes
    var iconColorResId: Int = -1,
    @DrawableRes
    var iconResId: Int = -1,
    val shouldShowPercentage: Boolean = false
) {
    companion object
}
