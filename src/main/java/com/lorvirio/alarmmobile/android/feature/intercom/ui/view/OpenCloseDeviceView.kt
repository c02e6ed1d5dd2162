package com.lorvirio.alarmmobile.android.feature.intercom.ui.view

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.intercom.client.OpenCloseDeviceClient
import com.lorvirio.alarmmobile.android.feature.intercom.presenter.OpenCloseDevicePresenter
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * An open/close device screen: the device list with its command buttons.
 */
interface OpenCloseDeviceView<P : OpenCloseDevicePresentable<*, *>, D : OpenCloseDeviceShortcutDetails, CL : OpenCloseDeviceClient> :
    AlarmView<OpenCloseDevicePresenter<P, D, CL>> {

    fun updateView(presentableList: List<P>)

    fun showNoData()

    fun hideLoading()

    /**
     * Updates the command buttons for the current selection.
     *
     * @param pollingForBuzzOpenIds the devices a buzz open is pending for
     */
    fun updateCommandButtons(pollingForBuzzOpenIds: List<Int>)

    /**
     * Carries out the launcher shortcut the screen was opened with, if its device is listed.
     */
    fun validateShortcutAction(detailsObj: D)

    /**
     * Forgets the arguments (such as a shortcut) the screen was opened with.
     */
    fun clearArguments()
}
