/*
 * Queues a ValidateAmbientCareReceiverLoginRequest for an email address under the selected
 * customer, built by CareGiverRequestBuilder and sent with the optional listener through the
 * inherited queueBaseModelRequest.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.ValidateAmbientCareReceiverLoginRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * The application and the client listener are non-null here, unlike the recipients, events summary
 * and resend invite clients, which accept null for both.
 */
class ValidateAmbientCareReceiverLoginClientImpl(
    application: AlarmApplication,
    processor: IRequestProcessor?,
    clientListener: AlarmClient.AlarmClientListener,
    private val requestBuilder: CareGiverRequestBuilder = CareGiverRequestBuilder()
) : AlarmClientImpl(application, processor, clientListener), ValidateAmbientCareReceiverLoginClient {

    /**
     * A null or any other class name gives false, and only the validate request's canonical name
     * matches.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return className == ValidateAmbientCareReceiverLoginRequest::class.java.canonicalName
    }

    override fun doValidateAmbientCareReceiverLoginRequest(
        emailAddress: String,
        listener: BaseModelRequestListener<ValidateAmbientCareReceiverLoginResponse>?
    ) {
        // The email is forwarded unchanged, and the customer id is read from mAlarmApplication
        // when this runs.
        queueBaseModelRequest(
            requestBuilder.buildValidateAmbientCareReceiverLoginRequest(
                mAlarmApplication.selectedCustomerId,
                emailAddress
            ),
            listener
        )
    }
}
