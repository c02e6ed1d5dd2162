/*
 * Configures the valve state adapter for use on a feature card. It hides every water status,
 * meter, pill and issue element and shows only the standalone valve view. The device name becomes
 * the generic valve label instead of the item's own name.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.sectoralarm.sectoradc.R

class FeatureCardWaterValvePresentableStateAdapter(deviceView: WaterMeterValvePageView,
                                                   item: WaterMeterValvePresentable
) : WaterMeterValvePresentableStateAdapter(deviceView, item) {

    override val showWaterStatus: Boolean
        get() = false
    override val showWaterMeterValveView: Boolean
        get() = false

    override val showAverageDailyWaterUsagePill: Boolean
        get() = false

    override val showMeterWaterStatus: Boolean
        get() = false

    override val showWaterMeterIssueGlyph: Boolean
        get() = false

    override val showWaterMeterIssueTimestamp: Boolean
        get() = false

    override val showStandaloneWaterValveView: Boolean
        get() = true

    /**
     * The cast relies on the base view being the WaterMeterValvePageView given to the constructor.
     * The label comes from that view's context.
     */
    override fun getDeviceName(): CharSequence {
        return (view as WaterMeterValvePageView).context.getString(R.string.valve)
    }

}
