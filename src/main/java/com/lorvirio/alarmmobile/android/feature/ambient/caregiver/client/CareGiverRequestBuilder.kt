/*
 * Turns plain arguments into the request objects that the care giver clients queue, with one
 * factory method per request type. It keeps no state, so one instance can be shared or a new one
 * made for each client. Each method passes its arguments straight to the request constructor in
 * the same order and checks nothing, so empty strings and any int values reach the request
 * unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.AddAmbientCareReceiverProfilePictureRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.AddAmbientCareReceiverRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.GetAmbientCareReceiverEventsSummaryRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.GetAmbientCareReceiversListRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.SendAmbientCareReceiverWelcomeLetterRequest
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request.ValidateAmbientCareReceiverLoginRequest
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesForCustomerRequest

/**
 * Builds Requests for the Ambient Care Giver Client
 */
class CareGiverRequestBuilder {

    /**
     * ResendInviteClientImpl calls this with the selected customer id.
     */
    fun buildSendAmbientCareReceiverWelcomeLetterRequest(
        customerId: Int,
        subscriberId: Int
    ): SendAmbientCareReceiverWelcomeLetterRequest {
        return SendAmbientCareReceiverWelcomeLetterRequest(customerId, subscriberId)
    }

    /**
     * Ten of the eleven parameters are Strings passed by position, so swapping two of them at a
     * call site still compiles but fills the wrong request fields.
     */
    fun buildAddAmbientCareReceiverRequest(
        customerId: Int,
        loginName: String,
        emailAddress: String,
        nickname: String,
        locationName: String,
        address1: String,
        address2: String,
        city: String,
        state: String,
        zip: String,
        country: String
    ): AddAmbientCareReceiverRequest {
        return AddAmbientCareReceiverRequest(
            customerId,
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
        )
    }

    /**
     * The image type and encoded image are forwarded exactly as given, and no encoding or type
     * check happens here.
     */
    fun buildAddAmbientCareReceiverProfilePictureRequest(
        customerId: Int,
        subscriberId: Int,
        imageType: String,
        encodedImage: String
    ): AddAmbientCareReceiverProfilePictureRequest {
        return AddAmbientCareReceiverProfilePictureRequest(
            customerId,
            subscriberId,
            imageType,
            encodedImage
        )
    }

    fun buildGetAmbientCareReceiversListRequest(
        customerId: Int
    ): GetAmbientCareReceiversListRequest {
        return GetAmbientCareReceiversListRequest(customerId)
    }

    fun buildGetAmbientCareReceiverEventsSummaryRequest(
        customerId: Int,
        subscriberId: Int,
        startTime: Int
    ): GetAmbientCareReceiverEventsSummaryRequest {
        return GetAmbientCareReceiverEventsSummaryRequest(customerId, subscriberId, startTime)
    }

    /**
     * ValidateAmbientCareReceiverLoginClientImpl calls this, and the email is passed on unchecked.
     */
    fun buildValidateAmbientCareReceiverLoginRequest(
        customerId: Int,
        emailAddress: String
    ): ValidateAmbientCareReceiverLoginRequest {
        return ValidateAmbientCareReceiverLoginRequest(customerId, emailAddress)
    }

    /**
     * This is the only builder whose request type lives in the geoservices package, and
     * AmbientCareGiverFencesClientImpl calls it with its caller's customer id.
     */
    fun buildGetAllFencesForCustomerRequest(customerId: Int): GetAllFencesForCustomerRequest {
        return GetAllFencesForCustomerRequest(customerId)
    }
}
