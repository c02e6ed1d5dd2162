/*
 * Defines the ambient care receiver requests a caller can queue: one reports collected event
 * counts with their dates and the last position, and one stores which data kinds the care receiver
 * allows. Both take an optional listener that defaults to null, so a caller may fire a request
 * without waiting for its response.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverEventResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

interface AmbientCareReceiverClient : AlarmClient {

    /**
     * Each count travels with its own date string, so every data kind can carry a different
     * timestamp.
     */
    fun doAddAmbientCareReceiverEventRequest(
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
        feelingEventCount: Int,
        listener: BaseModelRequestListener<AmbientCareReceiverEventResponse>? = null)

    /**
     * One flag per data kind the care receiver may allow: GPS, step count, battery state, feeling
     * and notifications.
     */
    fun doSetAmbientCareReceiverPermissionsRequest(
        ambientCareReceiverId: Int,
        isGpsAcceptable: Boolean,
        isStepsCountAcceptable: Boolean,
        isBatteryStateAcceptable: Boolean,
        isFeelingAcceptable: Boolean,
        isNotificationsAcceptable: Boolean,
        listener: BaseModelRequestListener<BaseResponse>? = null)
}
