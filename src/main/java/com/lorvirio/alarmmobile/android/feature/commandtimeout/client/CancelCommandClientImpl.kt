package com.lorvirio.alarmmobile.android.feature.commandtimeout.client

import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.request.CancelCommandRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Queues the cancel as a model request, so the reply also reaches the history screen, which marks
 * the command cancelled or failed.
 */
class CancelCommandClientImpl(
        application: AlarmApplication,
        processor: IRequestProcessor?,
        listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, processor, listener), CancelCommandClient {

    override fun isUpdateRelevant(className: String?): Boolean {
        return className == CancelCommandRequest::class.java.canonicalName
    }

    override fun doCancelCommandRequest(customerId: Int, eventId: Long) {
        queueBaseModelRequest(CancelCommandRequest(customerId, eventId))
    }
}
