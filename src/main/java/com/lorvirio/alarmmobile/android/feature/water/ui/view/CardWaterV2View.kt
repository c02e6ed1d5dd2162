/*
 * Methods the water card's presenter calls on its view: showing or hiding the whole card, meters
 * and valves as pager pages or water devices as a list, a footer with its status glyph color and
 * count, and the state overlay of one valve.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presenter.CardWaterV2Presenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CardWaterV2View : AlarmView<CardWaterV2Presenter> {

    fun showCard(visible: Boolean)

    /**
     * The data set is nullable, so an implementation has to accept a missing list.
     */
    fun showPagerView(waterMeterValveDataSet: List<WaterMeterValvePresentable>?)

    fun showListView(items: MutableList<WaterDeviceListAdapterItem>)

    fun showFooter(items: MutableList<WaterDeviceListAdapterItem>)

    fun hideFooter()

    fun openFooter(tabIndex: Int)

    fun setFooterWaterStatusGlyphColor(colorResId: Int)

    fun showFooterWaterStatusCount(waterStatusCount: Int)

    fun hideFooterWaterStatusCount()

    /**
     * Shows the state overlay of one valve.
     */
    fun showOverlay(waterMeterValveName: String, numberIdle: Int, numberRunning: Int)

    fun hideOverlay()

    fun speakCommand(position: Int, waterMeterValveName: String)
}
