/*
 * Sends switch requests for a customer through the AlarmClientImpl queue: one to load the switch
 * list and one to turn switches on or off. Each method gets a request from
 * SwitchesRequestProvider, passes that same request to SwitchesRequestListenerProvider to get a
 * listener, then queues the pair. isUpdateRelevant accepts updates from only these two request
 * classes.
 */
package com.lorvirio.alarmmobile.android.feature.switches.client

import com.lorvirio.alarmmobile.android.feature.switches.webservices.request.GetSwitchesListRequest
import com.lorvirio.alarmmobile.android.feature.switches.webservices.request.OnOffSwitchesRequest
import com.lorvirio.alarmmobile.android.feature.switches.webservices.request.SwitchesRequestListenerProvider
import com.lorvirio.alarmmobile.android.feature.switches.webservices.request.SwitchesRequestProvider
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class SwitchClientImpl(application: AlarmApplication,
                       requestProcessor: IRequestProcessor,
                       listener: AlarmClient.AlarmClientListener,
                       private val switchesRequestProvider: SwitchesRequestProvider = object :
                               SwitchesRequestProvider {},
                       private val switchesRequestListenerProvider: SwitchesRequestListenerProvider = object :
                               SwitchesRequestListenerProvider {}) :
    AlarmClientImpl(application,
                    requestProcessor,
                    listener), SwitchClient {

    override fun isUpdateRelevant(requestClassName: String?): Boolean {
        // Kotlin's nullable String equals returns false for a null name here, because the
        // canonical names of these named classes are never null.
        return requestClassName.equals(GetSwitchesListRequest::class.java.canonicalName) ||
               requestClassName.equals(OnOffSwitchesRequest::class.java.canonicalName)
    }

    override fun doSwitchesRequest(customerId: Int) {
        val israeliRequest = switchesRequestProvider.getGetSwitchesListRequest(customerId)
        // The listener is built from the exact request instance that is queued next.
        val israeliListener = switchesRequestListenerProvider.getGetSwitchesListRequestListener(israeliRequest, mAlarmApplication)
        queueBaseModelRequest(israeliRequest, israeliListener)
    }

    override fun sendTurnOnOffSwitchRequest(customerId: Int, state: Int, switchIDs: MutableList<Int>) {
        // The provider takes the switch IDs before the state, which is the reverse of this
        // method's parameter order; the state also goes to the listener.
        val israeliRequest = switchesRequestProvider.getOnOffSwitchesRequest(customerId, switchIDs, state)
        val israelilistener =
            switchesRequestListenerProvider.getOnOffSwitchesListRequestListener(israeliRequest, mAlarmApplication, state)
        queueBaseModelRequest(israeliRequest, israelilistener)
    }
}
