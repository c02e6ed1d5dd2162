package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.intercom.client.OpenCloseDeviceClient
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.OpenCloseDeviceView
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Drives an open/close device screen.
 */
interface OpenCloseDevicePresenter<P : OpenCloseDevicePresentable<*, *>, D : OpenCloseDeviceShortcutDetails, CL : OpenCloseDeviceClient> :
    AlarmPresenter<OpenCloseDeviceView<P, D, CL>, CL> {

    /**
     * A command was confirmed for the selected devices.
     *
     * @param desiredState the state asked for
     */
    fun onCommandConfirmed(selectedDeviceIds: List<Int>, desiredState: Int)

    fun onBuzzOpenRequested(deviceId: Int)

    fun onDeviceChecked()

    /**
     * The screen is left or its state saved, with these devices selected.
     */
    fun onUserLeaveView(selectedDeviceIds: List<Int>)

    /**
     * A web page opened from the screen closed with this code.
     */
    fun onWebViewResult(appCode: WebViewAppCodeEnum?)
}
