/*
 * Presenter contract for the switches card, tied to CardSwitchView and SwitchClient. It also takes
 * the switch list's button clicks and adds the see-all action.
 */
package com.lorvirio.alarmmobile.android.feature.switches.presenter

import com.lorvirio.alarmmobile.android.feature.switches.client.SwitchClient
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.CardSwitchView
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.SwitchesRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CardSwitchPresenter : AlarmPresenter<CardSwitchView, SwitchClient>, SwitchesRecyclerViewAdapter.ButtonClickListener {

    fun onSeeAllClicked()
}
