/*
 * Wraps a `WaterMeterValvePageView` as a card pager page and pairs it with a state adapter built
 * from the initial presentable. Refreshes either redraw the current state or swap in a new item
 * first.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import android.view.View

import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable

class WaterMeterValvePagerPage(
    context: Context,
    presentable: WaterMeterValvePresentable,
) : CardPagerPage<WaterMeterValvePresentable> {
    private val view = WaterMeterValvePageView(context)
    private val waterMeterValveStateAdapter = WaterMeterValvePresentableStateAdapter(view, presentable)

    override fun getPage(): View {
        return view
    }

    override fun refresh() {
        // Redraws from the item the adapter already holds.
        waterMeterValveStateAdapter.updateView()
    }

    override fun refresh(item: WaterMeterValvePresentable) {
        waterMeterValveStateAdapter.setItemAndUpdate(item)
    }

    fun setValveButtonClickListener(listener: CardWaterV2ClickListener) {
        // `deviceId` is read once here, so both listeners keep this id even if a later
        // `refresh(item)` changes the item.
        view.setValveButtonClickListener(listener, waterMeterValveStateAdapter.deviceId)
        view.setCardBodyClickListener(listener, waterMeterValveStateAdapter.deviceId)

    }
}
