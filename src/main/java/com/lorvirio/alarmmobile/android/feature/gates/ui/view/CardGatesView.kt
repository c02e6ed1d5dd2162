package com.lorvirio.alarmmobile.android.feature.gates.ui.view

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GatePresentable
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.feature.gates.presenter.CardGatesPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * The gates dashboard card: a pager with one page per gate, and an overlay with the open and close
 * buttons of one gate.
 */
interface CardGatesView : AlarmView<CardGatesPresenter> {

    fun showCard(shouldShow: Boolean)

    fun showPagerView(gatePresentables: List<GatePresentable>)

    fun showOverlay(gateItem: GateItem)

    fun hideOverlay()

    fun showProgressIndicator(isUberPolling: Boolean)

    fun speakOpenClose(openCloseFlag: Int, openMessage: String, closeMessage: String)
}
