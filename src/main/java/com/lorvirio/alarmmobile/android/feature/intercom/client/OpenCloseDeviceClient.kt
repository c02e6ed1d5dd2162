package com.lorvirio.alarmmobile.android.feature.intercom.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Requests of an open/close device screen: the list of its devices.
 */
interface OpenCloseDeviceClient : AlarmClient {
    fun doGetDevicesRequest(customerId: Int)
}
