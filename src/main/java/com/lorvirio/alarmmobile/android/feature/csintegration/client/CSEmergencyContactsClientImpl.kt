/*
 * Builds the emergency contacts requests and hands them to the base client. Each do-method wraps
 * its arguments in a request object and passes it to queueBaseModelRequest. isUpdateRelevant
 * answers true only for the two request classes this client builds.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.client

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.SetCSContactsOrderRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CSEmergencyContactsClientImpl(
    application: AlarmApplication?,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener?
) : AlarmClientImpl(application, processor, listener), CSEmergencyContactsClient {

    /**
     * The match is on the exact canonical name, so a null name or any other class gives false.
     */
    override fun isUpdateRelevant(className: String?): Boolean =
        className == GetCSContactListRequest::class.java.canonicalName
                || className == SetCSContactsOrderRequest::class.java.canonicalName

    override fun doGetCSContactListRequest(customerId: Int) {
        queueBaseModelRequest(GetCSContactListRequest(customerId))
    }

    override fun doSetCSContactsOrderRequest(customerId: Int, ecvContactIdOrderList: ArrayList<String>, contactIdOrderList: ArrayList<String>) {
        queueBaseModelRequest(SetCSContactsOrderRequest(customerId, ecvContactIdOrderList, contactIdOrderList))
    }
}
