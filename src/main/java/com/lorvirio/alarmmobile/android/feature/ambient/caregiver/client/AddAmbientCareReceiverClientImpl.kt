/*
 * Queues the requests that add an ambient care receiver and upload its profile picture, both
 * scoped to the application's currently selected customer. Each call builds its request with the
 * shared CareGiverRequestBuilder and passes it, with the optional listener, to the
 * queueBaseModelRequest inherited from AlarmClientImpl.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.AddAmbientCareReceiverRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverProfilePictureResponse
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * The builder defaults to a fresh CareGiverRequestBuilder, and a caller can pass another one in
 * its place.
 */
class AddAmbientCareReceiverClientImpl(
    application: AlarmApplication,
    processor: IRequestProcessor?,
    clientListener: AlarmClient.AlarmClientListener,
    private val requestBuilder: CareGiverRequestBuilder = CareGiverRequestBuilder()
) : AlarmClientImpl(application, processor, clientListener), AddAmbientCareReceiverClient {

    /**
     * Only the add-receiver request's canonical class name matches, so updates for the profile
     * picture request, or a null name, give false.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return className == AddAmbientCareReceiverRequest::class.java.canonicalName
    }

    override fun doAddAmbientCareReceiverRequest(
        loginName: String,
        emailAddress: String,
        nickname: String,
        locationName: String,
        address1: String,
        address2: String,
        city: String,
        state: String,
        zip: String,
        country: String,
        listener: BaseModelRequestListener<AddAmbientCareReceiverResponse>?
    ) {
        // The customer id is read from mAlarmApplication when this runs rather than passed in, and
        // the eleven values reach the builder by position, so the string fields must stay in this
        // order.
        queueBaseModelRequest(
            requestBuilder.buildAddAmbientCareReceiverRequest(
                mAlarmApplication.selectedCustomerId,
                loginName,
                emailAddress,
                nickname,
                locationName,
                address1,
                address2,
                city,
                state,
                zip,
                country
            ),
            listener
        )
    }

    override fun doAddAmbientCareReceiverProfilePictureRequest(
        subscriberId: Int,
        imageType: String,
        encodedImage: String,
        listener: BaseModelRequestListener<AddAmbientCareReceiverProfilePictureResponse>?
    ) {
        // As with the add request, the customer id comes from the customer selected at call time,
        // not from the caller.
        queueBaseModelRequest(
            requestBuilder.buildAddAmbientCareReceiverProfilePictureRequest(
                mAlarmApplication.selectedCustomerId,
                subscriberId,
                imageType,
                encodedImage
            ),
            listener
        )
    }
}
