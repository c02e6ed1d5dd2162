/*
 * Declares and implements the client that queues the community watch devices request for a
 * customer. It passes on only replies to that request.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request.GetCommunityWatchDevicesRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Fetches the cameras that can take part in community watch.
 */
interface CommunityWatchCameraSettingsClient : AlarmClient {
    fun doGetCommunityWatchDevicesRequest(customerId: Int)
}

class CommunityWatchCameraSettingsClientImpl(
    application: AlarmApplication,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, processor, listener), CommunityWatchCameraSettingsClient {

    /**
     * Replies are matched by the request's canonical class name, so replies to any other request
     * are filtered out.
     */
    override fun isUpdateRelevant(className: String?): Boolean =
        className == GetCommunityWatchDevicesRequest::class.java.canonicalName

    override fun doGetCommunityWatchDevicesRequest(customerId: Int) {
        // Queued as a model request, so the reply reaches the listener given to the constructor.
        queueBaseModelRequest(GetCommunityWatchDevicesRequest(customerId))
    }
}
