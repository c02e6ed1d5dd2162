/*
 * Queues the events summary request for a subscriber under the currently selected customer, built
 * by CareGiverRequestBuilder and passed with the optional listener to the inherited
 * queueBaseModelRequest.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.GetAmbientCareReceiverEventsSummaryRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class GetAmbientCareReceiverEventsSummaryClientImpl(
    application: AlarmApplication?,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener?,
    private val requestBuilder: CareGiverRequestBuilder = CareGiverRequestBuilder()
) : AlarmClientImpl(application, processor, listener), GetAmbientCareReceiverEventsSummaryClient {

    /**
     * Only updates whose class name equals the events summary request's canonical name are
     * relevant, and a null or any other name gives false.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return className == GetAmbientCareReceiverEventsSummaryRequest::class.java.canonicalName
    }

    override fun doGetAmbientCareReceiverEventsSummaryRequest(
        subscriberId: Int,
        startTime: Int,
        listener: BaseModelRequestListener<GetAmbientCareReceiverEventsSummaryResponse>?
    ) {
        // Only subscriberId and startTime come from the caller. The customer id is read from
        // mAlarmApplication when the call runs, and the three values go to the builder in
        // customer, subscriber, start time order.
        queueBaseModelRequest(
            requestBuilder.buildGetAmbientCareReceiverEventsSummaryRequest(
                mAlarmApplication.selectedCustomerId,
                subscriberId,
                startTime
            ),
            listener
        )
    }
}
