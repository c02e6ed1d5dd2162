package com.lorvirio.alarmmobile.android.feature.water.ui.view

/**
 * Clicks on a water valve: its button or card body, and the overlay that offers its states.
 */
interface CardWaterV2ClickListener {

    fun onValveButtonClick(deviceId: Int)

    fun onOverlayTitleClick()

    fun onOverlayWaterV2ButtonClick(deviceId: Int, deviceState: Int, waterMeterValveName: String)
}
