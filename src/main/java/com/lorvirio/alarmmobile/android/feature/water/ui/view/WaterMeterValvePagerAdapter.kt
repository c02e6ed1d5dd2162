package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable

/**
 * One page per water meter or valve on the water dashboard card.
 */
class WaterMeterValvePagerAdapter(context: Context, items: List<WaterMeterValvePresentable>) :
        BaseCardPagerAdapter<WaterMeterValvePagerPage, WaterMeterValvePresentable>(context, items) {

    override fun getPageForItem(context: Context, item: WaterMeterValvePresentable): WaterMeterValvePagerPage {
        return WaterMeterValvePagerPage(context, item)
    }

    /**
     * Sends the clicks of every page's valve to the listener.
     */
    fun setClickListeners(listener: CardWaterV2ClickListener) {
        pages.forEach { it.setValveButtonClickListener(listener) }
    }
}
