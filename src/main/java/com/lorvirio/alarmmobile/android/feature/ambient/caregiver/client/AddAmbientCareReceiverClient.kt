/*
 * Declares the two calls of the add-care-receiver flow. One creates the login together with its
 * location, and the other uploads a picture for a subscriber id. Each takes an optional listener
 * that defaults to null, so callers may leave it out.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverProfilePictureResponse
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

/**
 * Adds a care receiver login (with its location) and uploads its profile picture.
 */
interface AddAmbientCareReceiverClient : AlarmClient {

    /**
     * Every text parameter is a non-null String, so each field must be passed as a value even when
     * the user left it blank.
     */
    fun doAddAmbientCareReceiverRequest(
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
        listener: BaseModelRequestListener<AddAmbientCareReceiverResponse>? = null
    )

    /**
     * The picture is passed as an encoded string with its image type given separately, and the
     * subscriber id ties it to a care receiver.
     */
    fun doAddAmbientCareReceiverProfilePictureRequest(
        subscriberId: Int,
        imageType: String,
        encodedImage: String,
        listener: BaseModelRequestListener<AddAmbientCareReceiverProfilePictureResponse>? = null
    )
}
