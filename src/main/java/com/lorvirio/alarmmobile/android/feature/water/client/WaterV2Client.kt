/*
 * Lets a water presenter load the water device list and set a valve's state.
 */
package com.lorvirio.alarmmobile.android.feature.water.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface WaterV2Client : AlarmClient {

    fun getWaterList()

    fun openCloseWaterMeterValve(deviceId: Int, deviceState: Int, notifyOnFailure: Boolean, comingFrom: String)
}
