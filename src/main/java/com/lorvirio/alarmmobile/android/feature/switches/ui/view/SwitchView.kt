/*
 * The switches screen presenter drives this view: it hands over the switches grouped in sections,
 * switches between the empty and list states, ends the refresh indicator, and reports when
 * commands are sent and confirmed.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.view

import com.lorvirio.alarmmobile.android.feature.switches.presenter.SwitchPresenter
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SectionedSwitchesPresentable
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface SwitchView : AlarmView<SwitchPresenter> {

    fun showSendingCommand()

    fun updateSwitchesList(sectionedSwitchesPresentable: SectionedSwitchesPresentable)

    fun stopRefreshing()

    fun showNoItems()

    fun showItems()

    fun confirmCommand(phrase: String)
}
