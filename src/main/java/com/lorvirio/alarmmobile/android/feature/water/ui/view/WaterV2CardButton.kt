package com.lorvirio.alarmmobile.android.feature.water.ui.view

import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter

/**
 * An overlay button of a water valve card. It carries the valve state to request when clicked.
 */
class WaterV2CardButton(
        buttonText: String,
        val waterMeterValveState: Int,
        buttonTextColor: Int,
        buttonIconImageDrawable: Int)
    : CardOverlayAdapter.CardButton(buttonText, buttonTextColor, buttonIconImageDrawable)
