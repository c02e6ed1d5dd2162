/*
 * Sends the gates feature's two requests through the shared request queue and tells the base
 * client which finished requests it should react to. The list request always uses the
 * application's selected customer, while the command uses the customer passed by the caller.
 */
package com.lorvirio.alarmmobile.android.feature.gates.client

import com.lorvirio.alarmmobile.android.feature.gates.webservice.listener.OpenCloseGatesRequestListener
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.GatesListRequest
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.OpenCloseGatesRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class GatesClientImpl(
    application: AlarmApplication,
    requestProcessor: IRequestProcessor,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, listener), GatesClient {

    /**
     * The gate list and the open/close command concern this client, matched by canonical class
     * name.
     */
    override fun isUpdateRelevant(requestClass: String): Boolean {
        return GatesListRequest::class.java.canonicalName == requestClass
                || OpenCloseGatesRequest::class.java.canonicalName == requestClass
    }

    override fun getGatesList() {
        queueBaseModelRequest(GatesListRequest(mAlarmApplication.selectedCustomerId))
    }

    override fun openCloseGatesRequest(customerId: Int, gateIds: ArrayList<Int>, desiredState: Int, addToPendingCommands: Boolean) {
        val request = OpenCloseGatesRequest(customerId, gateIds, desiredState, addToPendingCommands)
        // The listener gets the same request, gate ids and desired state, plus a screen label that
        // falls back to "Dashboard" when mViewMetricLocation is null.
        queueBaseModelRequest(request,
            OpenCloseGatesRequestListener(request, mAlarmApplication, gateIds, desiredState, mViewMetricLocation ?: "Dashboard"))
    }
}
