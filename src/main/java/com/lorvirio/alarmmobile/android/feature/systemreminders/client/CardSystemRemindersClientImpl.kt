/*
 * Sends system reminder state transition requests and tells the shared client code which responses
 * it cares about. doTransitionSystemReminderStateRequest builds a
 * TransitionSystemReminderStateRequest and queues it together with a listener bound to that same
 * request and the application. isUpdateRelevant accepts an update only when its request class name
 * matches that request type, so results from other requests are filtered out.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.client

import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.listener.TransitionSystemReminderStateRequestListener
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.request.TransitionSystemReminderStateRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CardSystemRemindersClientImpl(
    application: AlarmApplication,
    requestProcessor: IRequestProcessor,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, listener), CardSystemRemindersClient {

    /**
     * The match is plain string equality against the canonical class name, so a simple name or a
     * differently formatted name returns false.
     */
    override fun isUpdateRelevant(requestClass: String): Boolean {
        var isRelevant = false

        if (TransitionSystemReminderStateRequest::class.java.canonicalName == requestClass) {
            isRelevant = true
        }

        return isRelevant
    }

    override fun doTransitionSystemReminderStateRequest(
        containerId: Int,
        reminderId: Long,
        systemReminderStateEnum: SystemReminderStateEnum
    ) {
        val request = TransitionSystemReminderStateRequest(
            containerId,
            reminderId,
            systemReminderStateEnum
        )
        queueBaseModelRequest(
            request,
            TransitionSystemReminderStateRequestListener(
                request,
                mAlarmApplication
            )
        )
    }
}
