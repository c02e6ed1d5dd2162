package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener

interface AmbientCareGiverTileHeaderClickListener {
    fun onBatteryTileHeaderClicked()
    fun onActivityTileHeaderClicked()
    fun onLocationTileHeaderClicked()
    /**
     * Only this header callback carries data, the care receiver id.
     */
    fun onFeelingTileHeaderClicked(careReceiverId: Int)
}
