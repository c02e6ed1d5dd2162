/*
 * Client for the intercom screen: the generic device list call of OpenCloseDeviceClient loads
 * ButterflyMX readers here, and buzzing a reader open is queued together with its own listener.
 * isUpdateRelevant matches exactly those two request classes.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.client

import com.lorvirio.alarmmobile.android.feature.intercom.webservices.listener.BuzzOpenButterflyMXReaderRequestListener
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class IntercomClientImpl(
    application: AlarmApplication,
    requestProcessor: IRequestProcessor,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, listener), IntercomClient {

    override fun isUpdateRelevant(requestClass: String): Boolean {
        // canonicalName can be null for some classes, and Kotlin's == then simply gives false.
        return GetButterflyMXReadersListRequest::class.java.canonicalName == requestClass
                || BuzzOpenButterflyMXReaderRequest::class.java.canonicalName == requestClass
    }

    override fun doGetDevicesRequest(customerId: Int) {
        queueBaseModelRequest(GetButterflyMXReadersListRequest(customerId))
    }

    override fun doBuzzOpenRequest(customerId: Int, readerId: Int, comingFrom: String) {
        // The request is kept in a local so that the same instance is both queued and given to the
        // listener, along with the reader id and where the action came from.
        val request = BuzzOpenButterflyMXReaderRequest(customerId, readerId)
        queueBaseModelRequest(request, BuzzOpenButterflyMXReaderRequestListener(request, mAlarmApplication, readerId, comingFrom))
    }
}
