/*
 * Turns flat argument lists into request objects for the two ambient care receiver calls. Neither
 * method checks or changes a value; each passes its arguments to the request constructor in the
 * order it receives them. The customer id is an explicit first parameter here, unlike the client
 * interface, where the client fills it in. Keeping request creation in its own class lets
 * AmbientCareReceiverClientImpl receive a different builder.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.request.AddAmbientCareReceiverEventRequest
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.request.SetAmbientCareReceiverPermissionsRequest

class AmbientCareReceiverRequestBuilder {

    /**
     * Most parameters are Int, Double or String, so swapping two neighbours of the same type, such
     * as gpsEventCount and stepsEventCount, still compiles; the order here must match the call in
     * AmbientCareReceiverClientImpl.
     */
    fun buildAddAmbientCareReceiverEventRequest(
        customerId: Int,
        ambientCareReceiverId: Int,
        eventsDate: String,
        latitude: Double,
        longitude: Double,
        locationDate: String,
        gpsEventCount: Int,
        stepsDate: String,
        stepsEventCount: Int,
        stepsTriggerMethod: Int,
        batteryDate: String,
        batteryStateChangedCount: Int,
        feelingDate: String,
        feelingEventCount: Int): AddAmbientCareReceiverEventRequest {

        return AddAmbientCareReceiverEventRequest(
            customerId,
            ambientCareReceiverId,
            eventsDate,
            latitude,
            longitude,
            locationDate,
            gpsEventCount,
            stepsDate,
            stepsEventCount,
            stepsTriggerMethod,
            batteryDate,
            batteryStateChangedCount,
            feelingDate,
            feelingEventCount)
    }

    /**
     * The five Boolean flags go to the request in the order GPS, steps, battery, feeling,
     * notifications, and the compiler cannot catch two of them being swapped.
     */
    fun buildSetAmbientCareReceiverPermissionsRequest(
        customerId: Int,
        ambientCareReceiverId: Int,
        isGpsAcceptable: Boolean,
        isStepsCountAcceptable: Boolean,
        isBatteryStateAcceptable: Boolean,
        isFeelingAcceptable: Boolean,
        isNotificationsAcceptable: Boolean): SetAmbientCareReceiverPermissionsRequest {

        return SetAmbientCareReceiverPermissionsRequest(
            customerId,
            ambientCareReceiverId,
            isGpsAcceptable,
            isStepsCountAcceptable,
            isBatteryStateAcceptable,
            isFeelingAcceptable,
            isNotificationsAcceptable)
    }
}
