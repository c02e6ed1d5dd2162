/*
 * Callbacks through which a water usage card asks to be bound and reports chart scrolling, bar
 * selection, cleared selection and lost focus. Each call passes the card view and its adapter
 * position so the implementer can find that card's data.
 */
package com.lorvirio.alarmmobile.android.feature.water.adapter

import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterUsageFeatureCardView

interface WaterUsageFeatureCardAdapterDelegate {

    fun onBindWaterUsageFeatureCardViewHolder(view: WaterUsageFeatureCardView, position: Int)

    /**
     * The implementation does nothing when isIgnored is true.
     */
    fun onChartTranslateX(view: WaterUsageFeatureCardView, position: Int, isIgnored: Boolean, firstVisibleIndex: Int, lastVisibleIndex: Int)

    fun onChartValueSelected(view: WaterUsageFeatureCardView, position: Int, index: Int)

    fun onChartNothingSelected(view: WaterUsageFeatureCardView, position: Int)

    fun onChartUnfocused(view: WaterUsageFeatureCardView, position: Int)
}
