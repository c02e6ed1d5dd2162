package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.request

import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser.TransitionSystemReminderStateResponseParser
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Moves one system reminder to a new state (dismissed, postponed or its action started). The
 * reply carries the customer's reminders as they are now.
 */
class TransitionSystemReminderStateRequest(
        customerId: Int,
        val reminderId: Long,
        val desiredState: SystemReminderStateEnum
) : BaseTokenRequest<TransitionSystemReminderStateResponse>(customerId) {

    init {
        setPostData("ReminderId", reminderId.toString())
        setPostData("DesiredState", desiredState.value.toString())
    }

    override fun getAction(): String = "TransitionSystemReminderState"

    override fun doParseXml(parser: XmlPullParser): TransitionSystemReminderStateResponse =
            TransitionSystemReminderStateResponseParser().parse(parser)
}
