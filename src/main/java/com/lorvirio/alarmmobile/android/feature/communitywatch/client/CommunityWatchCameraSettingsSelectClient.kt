/*
 * Declares and implements the client that saves one camera's opt-in choice. It queues a
 * SetCommunityWatchDeviceEnrollmentRequest for the customer, device and choice, and lets through
 * only replies to that request.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.SetCommunityWatchDeviceEnrollmentRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Saves a camera's community watch opt-in choice.
 */
interface CommunityWatchCameraSettingsSelectClient : AlarmClient {
    fun doSetCommunityWatchDeviceEnrollmentRequest(customerId: Int, deviceId: Int, optIn: OptInEnum)
}

class CommunityWatchCameraSettingsSelectClientImpl(
    application: AlarmApplication,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, processor, listener), CommunityWatchCameraSettingsSelectClient {

    /**
     * Only the enrollment request's canonical class name counts, so a devices-list reply reaching
     * this client is not relevant.
     */
    override fun isUpdateRelevant(className: String?): Boolean =
        className == SetCommunityWatchDeviceEnrollmentRequest::class.java.canonicalName

    override fun doSetCommunityWatchDeviceEnrollmentRequest(customerId: Int, deviceId: Int, optIn: OptInEnum) {
        // Each call queues a new request; repeated calls for the same camera are not merged here.
        queueBaseModelRequest(SetCommunityWatchDeviceEnrollmentRequest(customerId, deviceId, optIn))
    }
}
