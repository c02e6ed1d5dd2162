/*
 * Fills an empty AmbientCareReceiverEventResponse: it advances the parser to the first start tag
 * and passes that tag to the base class's parseResponse; a reply without any element returns the
 * defaults.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.parser

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverEventResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Reads the reply to a care receiver event: only the common attributes of its root element.
 */
class AmbientCareReceiverEventResponseParser : BaseResponseParser<AmbientCareReceiverEventResponse>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): AmbientCareReceiverEventResponse {
        val response = AmbientCareReceiverEventResponse()
        // Stops at END_DOCUMENT so an empty or truncated reply cannot loop forever.
        while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT) {
            parser.next()
        }
        if (parser.eventType == XmlPullParser.START_TAG) {
            parseResponse(parser.name, response, parser)
        }
        return response
    }
}
