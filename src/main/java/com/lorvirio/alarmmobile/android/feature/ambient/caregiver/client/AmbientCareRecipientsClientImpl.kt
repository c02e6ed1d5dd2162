/*
 * Queues the ambient care receivers list request for the currently selected customer, building it
 * with CareGiverRequestBuilder and passing it with the optional listener to the inherited
 * queueBaseModelRequest.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.GetAmbientCareReceiversListRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Unlike the add and validate clients, this constructor accepts a null application and a null
 * listener and passes them on to AlarmClientImpl.
 */
class AmbientCareRecipientsClientImpl(
    application: AlarmApplication?,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener?,
    private val requestBuilder: CareGiverRequestBuilder = CareGiverRequestBuilder()
) : AlarmClientImpl(application, processor, listener), AmbientCareRecipientsClient {

    override fun isUpdateRelevant(className: String?): Boolean {
        return className == GetAmbientCareReceiversListRequest::class.java.canonicalName
    }

    override fun doGetAmbientCareReceiversList(
        listener: BaseModelRequestListener<GetCareReceiversListResponse>?
    ) {
        // The customer id is read from mAlarmApplication on each call, so a change of selected
        // customer takes effect on the next call.
        queueBaseModelRequest(
            requestBuilder.buildGetAmbientCareReceiversListRequest(mAlarmApplication.selectedCustomerId),
            listener
        )
    }
}
