/*
 * The card presenter drives this view: it replaces the switch list whole or one row at a time by
 * position, shows or hides the see-all control, and reports when commands are sent and confirmed.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.view

import com.lorvirio.alarmmobile.android.feature.switches.presenter.CardSwitchPresenter
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchItemPresentable
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CardSwitchView : AlarmView<CardSwitchPresenter> {

    fun showSendingCommand()

    fun updateSwitchesList(switchesList: MutableList<SwitchItemPresentable>)

    fun updateSwitch(position: Int, switchItem: SwitchItemPresentable)

    fun displayShowAll()

    fun hideShowAll()

    fun navigateToSwitchesScreen()

    fun confirmCommand(phrase: String)
}
