package com.lorvirio.alarmmobile.android.feature.featurecards.ui.view

/**
 * What every feature card (a card inside a feature screen's list) shows: its title.
 */
interface FeatureCardView {

    fun setCardTitle(text: String)
}
