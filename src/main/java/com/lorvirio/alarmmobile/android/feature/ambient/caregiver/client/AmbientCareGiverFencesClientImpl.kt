/*
 * Queues a GetAllFencesForCustomerRequest for a customer id that the caller supplies, built by
 * CareGiverRequestBuilder and passed to the inherited queueBaseModelRequest.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesForCustomerRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Implementation of the ambient care giver fences client
 */
class AmbientCareGiverFencesClientImpl(
    application: AlarmApplication,
    processor: IRequestProcessor?,
    clientListener: AlarmClient.AlarmClientListener,
    private val requestBuilder: CareGiverRequestBuilder = CareGiverRequestBuilder()
) : AlarmClientImpl(application, processor, clientListener), AmbientCareGiverFencesClient {

    /**
     * Only updates named with the fences request's canonical class name are relevant, and a null
     * name gives false.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return className == GetAllFencesForCustomerRequest::class.java.canonicalName
    }

    override fun doGetAllFencesForCustomerRequest(customerId: Int) {
        // Unlike the other care giver clients, this one takes the customer id from its caller
        // rather than from the selected customer, and it passes no listener.
        queueBaseModelRequest(requestBuilder.buildGetAllFencesForCustomerRequest(customerId))
    }
}
