package com.lorvirio.alarmmobile.android.feature.water.adapter

import com.lorvirio.alarmmobile.android.feature.featurecards.businessobject.FeatureCardTypeEnum
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterSensorsFeatureCardView

/**
 * Supplies the water screen's feature cards and binds the water sensors card.
 */
interface WaterFeatureCardAdapterDelegate {

    fun getFeatureCardsCount(): Int

    fun getFeatureCardType(position: Int): FeatureCardTypeEnum

    fun onBindWaterSensorsFeatureCardViewHolder(featureCardView: WaterSensorsFeatureCardView, position: Int)

    fun sumpPumpHelpButtonClicked()
}
