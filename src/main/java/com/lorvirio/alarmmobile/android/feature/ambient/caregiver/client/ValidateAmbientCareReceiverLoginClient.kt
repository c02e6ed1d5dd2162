package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

/**
 * Checks whether an email address can be used as a care receiver login.
 */
interface ValidateAmbientCareReceiverLoginClient : AlarmClient {

    fun doValidateAmbientCareReceiverLoginRequest(
        emailAddress: String,
        listener: BaseModelRequestListener<ValidateAmbientCareReceiverLoginResponse>? = null
    )
}
