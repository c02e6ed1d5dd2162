/*
 * Declares the one call that resends a care receiver's welcome letter, chosen by subscriber id.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Sends a care receiver's welcome letter (the invite) again.
 */
interface ResendInviteClient : AlarmClient {

    /**
     * The reply is a plain BaseResponse, and the listener is optional, defaulting to null.
     */
    fun doSendAmbientCareReceiverWelcomeLetterRequest(
        subscriberId: Int,
        listener: BaseModelRequestListener<BaseResponse>? = null
    )
}
