package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.bussinessobject

import android.view.View
import com.sectoralarm.sectoradc.R

/**
 * Holds the mutable display state for an ambient activity tile: step summary text and icon
 * settings plus progress value and color, defaulting to the no-activity text with the icon hidden.
 */
data class AmbientActivityTileModel(
    var stepsSummaryTextResId: Int = R.string.ambient_no_activity,
    var stepsSummaryIconRotation: Float = 0f,
    var stepsSummaryIconColorResId: Int = R.color.black_60,
    var stepsSummaryIconVisibility: Int = View.GONE,
    var progressBarModelCurrentValue: Int = 0,
    var progressBarModelIconColorResId: Int = R.color.black_60
)
