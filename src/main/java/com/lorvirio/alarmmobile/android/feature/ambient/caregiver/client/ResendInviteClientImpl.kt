/*
 * Queues the welcome letter request for an ambient care receiver, using the selected customer id
 * and the caller's subscriber id, and passes it with the optional listener to the inherited
 * queueBaseModelRequest.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Implementation of ResendInviteClient
 */
class ResendInviteClientImpl(
    application: AlarmApplication?,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener?,
    private val requestBuilder: CareGiverRequestBuilder = CareGiverRequestBuilder()
) : AlarmClientImpl(application, processor, listener), ResendInviteClient {

    override fun doSendAmbientCareReceiverWelcomeLetterRequest(
        subscriberId: Int,
        listener: BaseModelRequestListener<BaseResponse>?
    ) {
        // The customer id comes from mAlarmApplication at call time, so the request targets
        // whichever customer is selected then.
        queueBaseModelRequest(
            requestBuilder.buildSendAmbientCareReceiverWelcomeLetterRequest(
                mAlarmApplication.selectedCustomerId,
                subscriberId
            ),
            listener
        )
    }

    /**
     * Returns false for every class name, including null, so no update is treated as relevant to
     * this client.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return false
    }
}
