package com.lorvirio.alarmmobile.android.menu.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.menu.client.MenuClient
import com.lorvirio.alarmmobile.android.menu.view.MenuView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The side menu: the feature list and the system switcher.
 */
interface MenuPresenter : AlarmPresenter<MenuView, MenuClient> {

    fun onDrawerClosed()

    fun onSystemChanged(extraData: Bundle?)

    fun onError()

    fun onGroupSummaryClicked(systemMenuView: SystemMenuView?, groupId: Int)

    /**
     * The screen whose menu title resource is given is shown.
     */
    fun setSelectedRowCalled(position: Int)

    fun reviewPositiveButtonClicked()

    fun reviewNegativeButtonClicked()
}
