/*
 * Turns the XML reply to a pause-notification call into a PauseNotificationResponse: doParse
 * creates the object and hands it to parseResponse with the element name "pnr", and the
 * parseAttributes override adds the paused notification id.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.PauseNotificationResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

/**
 * Parses xml response from PauseNotification.
 */
class PauseNotificationResponseParser : BaseResponseParser<PauseNotificationResponse>() {

    override fun doParse(parser: XmlPullParser): PauseNotificationResponse {
        val response = PauseNotificationResponse()
        parseResponse("pnr", response, parser)
        return response
    }

    override fun parseAttributes(response: PauseNotificationResponse, parser: XmlPullParser) {
        super.parseAttributes(response, parser)
        // The base attributes are read first; -1 is the fallback passed to getLong for "pn".
        response.pausedNotificationId = getLong(parser, "pn", -1)
    }

}
