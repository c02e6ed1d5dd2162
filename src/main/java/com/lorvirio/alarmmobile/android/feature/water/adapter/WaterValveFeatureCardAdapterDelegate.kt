package com.lorvirio.alarmmobile.android.feature.water.adapter

import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterValveFeatureCardView

/**
 * Binds a water valve card and handles its clicks: opening the valve overlay, choosing a state in
 * it, or closing it.
 */
interface WaterValveFeatureCardAdapterDelegate {

    fun onBindWaterValveFeatureCardViewHolder(featureCardView: WaterValveFeatureCardView, position: Int)

    fun waterValveCardClicked(featureCardView: WaterValveFeatureCardView, deviceId: Int)

    fun waterValveOverlayStateButtonClicked(featureCardView: WaterValveFeatureCardView, deviceId: Int, deviceState: Int, waterMeterValveName: String)

    fun waterValveOverlayCloseButtonClicked(featureCardView: WaterValveFeatureCardView)
}
