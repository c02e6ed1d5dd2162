package com.lorvirio.alarmmobile.android.feature.doorbell.util

/**
 * The chime texts of the doorbell settings screen, resolved by the fragment for its presenter.
 */
data class DoorbellSettingsFragmentStrings(
    val indoorChimeOn: String,
    val indoorChimeOff: String,
    val outdoorChimeOn: String,
    val outdoorChimeOff: String
)
