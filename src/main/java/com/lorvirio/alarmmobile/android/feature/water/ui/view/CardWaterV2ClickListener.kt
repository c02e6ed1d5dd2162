package com.lorvirio.alarmmobile.android.feature.water.ui.view

/**
 * Clicks on a water valve: its button or card body, and the overlay that offers its states.
 */
interface CardWaterV2ClickListener {

    fun onValveButtonClick(valveIndex: Int)

    fun onOverlayTitleClick()

    fun onOverlayWaterV2ButtonClick(valveIndex: Int, statusIndex: Int, waterMeterValveName: String)
}
