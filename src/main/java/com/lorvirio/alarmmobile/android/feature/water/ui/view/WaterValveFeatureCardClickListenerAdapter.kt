/*
 * Passes CardWaterV2ClickListener callbacks on to a WaterValveFeatureCardAdapterDelegate. Each
 * call carries the fixed view, so the delegate can tell which card raised it. The valve button,
 * overlay title and overlay state button each map to one delegate method.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterValveFeatureCardAdapterDelegate

class WaterValveFeatureCardClickListenerAdapter(private val view: WaterValveFeatureCardView,
                                                private val delegate: WaterValveFeatureCardAdapterDelegate)
    : CardWaterV2ClickListener {

    override fun onValveButtonClick(deviceId: Int) {
        delegate.waterValveCardClicked(view, deviceId)
    }

    override fun onOverlayTitleClick() {
        delegate.waterValveOverlayCloseButtonClicked(view)
    }

    override fun onOverlayWaterV2ButtonClick(deviceId: Int, deviceState: Int, waterMeterValveName: String) {
        delegate.waterValveOverlayStateButtonClicked(view, deviceId, deviceState, waterMeterValveName)
    }

}
