/*
 * Builds the token-carrying PauseNotification web request: the constructor adds the notification
 * id and type as post fields, and the XML reply is handed to PauseNotificationResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.request

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.PauseNotificationResponseParser
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.PauseNotificationResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class PauseNotificationRequest(aToken: Int, notificationId: Long, type: Int) : BaseTokenRequest<PauseNotificationResponse>(aToken) {

    override fun getAction() = "PauseNotification"

    init {
        // Both numbers are posted as decimal text, so an id of 42 is sent as "42".
        setPostData("NotificationId", notificationId.toString())
        setPostData("NotificationType", type.toString())
    }

    override fun doParseXml(parser: XmlPullParser): PauseNotificationResponse {
        // A new parser is made for each reply, so no parse state is shared between calls.
        return PauseNotificationResponseParser().parse(parser)
    }

}
