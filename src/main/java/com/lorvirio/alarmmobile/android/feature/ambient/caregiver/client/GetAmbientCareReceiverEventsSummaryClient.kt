/*
 * Declares the call that queues an events summary request for one subscriber from a start time,
 * and its listener defaults to null, so callers may leave it out.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

interface GetAmbientCareReceiverEventsSummaryClient : AlarmClient {

    fun doGetAmbientCareReceiverEventsSummaryRequest(
        subscriberId: Int,
        startTime: Int,
        listener: BaseModelRequestListener<GetAmbientCareReceiverEventsSummaryResponse>? = null
    )
}
