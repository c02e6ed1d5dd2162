/*
 * Queues the water web requests for the currently selected customer. There are two: a water list
 * fetch and a valve open or close command, and both go through the inherited
 * queueBaseModelRequest. Only the valve command is queued with its own listener. isUpdateRelevant
 * tells whether a finished request, named by its canonical class name, is the water list request.
 */
package com.lorvirio.alarmmobile.android.feature.water.client

import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.OpenCloseWaterValvesRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class WaterV2ClientImpl(
        alarmApplication: AlarmApplication,
        requestProcessor: IRequestProcessor,
        alarmClientListener: AlarmClient.AlarmClientListener) : AlarmClientImpl(alarmApplication, requestProcessor, alarmClientListener), WaterV2Client {

    override fun isUpdateRelevant(className: String?): Boolean {
        // A null className never equals the canonical name, so it yields false.
        return GetWaterListRequest::class.java.canonicalName == className
    }

    override fun getWaterList() {
        val request = GetWaterListRequest(mAlarmApplication.selectedCustomerId)
        queueBaseModelRequest(request)
    }

    override fun openCloseWaterMeterValve(deviceId: Int, deviceState: Int, notifyOnFailure: Boolean, comingFrom: String) {
        // The valve request and its listener both take a list of ids, so the single device is
        // wrapped in a one-element list that both of them share.
        val listWaterValveIds = arrayListOf(deviceId)

        val request = OpenCloseWaterValvesRequest(mAlarmApplication.selectedCustomerId,
                listWaterValveIds, deviceState, notifyOnFailure)

        val listener = OpenCloseWaterValvesRequestListener(request, mAlarmApplication,
                listWaterValveIds, deviceState, comingFrom)
        queueBaseModelRequest(request, listener)
    }
}
