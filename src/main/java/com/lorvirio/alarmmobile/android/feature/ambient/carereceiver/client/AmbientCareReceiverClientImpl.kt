/*
 * Sends ambient care receiver requests through the queueing that AlarmClientImpl provides. Each
 * method passes its arguments, with the currently selected customer id placed first, to an
 * AmbientCareReceiverRequestBuilder. It then hands the built request and the listener to
 * queueBaseModelRequest. The builder is a constructor parameter with a default, so a different one
 * can be supplied in its place.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverEventResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * The first three parameters go straight to AlarmClientImpl, and only requestBuilder is kept in
 * this class.
 */
class AmbientCareReceiverClientImpl(
    application: AlarmApplication?,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener?,
    private val requestBuilder: AmbientCareReceiverRequestBuilder = AmbientCareReceiverRequestBuilder()
) : AlarmClientImpl(application, processor, listener), AmbientCareReceiverClient {


    override fun doAddAmbientCareReceiverEventRequest(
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
        listener: BaseModelRequestListener<AmbientCareReceiverEventResponse>?) {

        // The customer id comes from mAlarmApplication.selectedCustomerId when the call is made,
        // not from the caller, so switching the selected customer before this call changes which
        // customer the events are sent for.
        queueBaseModelRequest(
            requestBuilder.buildAddAmbientCareReceiverEventRequest(
                mAlarmApplication.selectedCustomerId,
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
                feelingEventCount),
            listener)
    }

    override fun doSetAmbientCareReceiverPermissionsRequest(
        ambientCareReceiverId: Int,
        isGpsAcceptable: Boolean,
        isStepsCountAcceptable: Boolean,
        isBatteryStateAcceptable: Boolean,
        isFeelingAcceptable: Boolean,
        isNotificationsAcceptable: Boolean,
        listener: BaseModelRequestListener<BaseResponse>?) {

        // Uses the same selected customer id lookup as the event request, so permissions are
        // stored for whichever customer is selected when this runs.
        queueBaseModelRequest(
            requestBuilder.buildSetAmbientCareReceiverPermissionsRequest(
                mAlarmApplication.selectedCustomerId,
                ambientCareReceiverId,
                isGpsAcceptable,
                isStepsCountAcceptable,
                isBatteryStateAcceptable,
                isFeelingAcceptable,
                isNotificationsAcceptable),
            listener)

    }


    /**
     * Returns false for every key, so no update key is reported as relevant to this client.
     */
    override fun isUpdateRelevant(updateKey: String?): Boolean {
        return false
    }

}
