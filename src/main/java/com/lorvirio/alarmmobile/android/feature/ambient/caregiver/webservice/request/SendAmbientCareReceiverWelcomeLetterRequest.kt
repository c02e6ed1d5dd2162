/*
 * Token request that posts only the care receiver id; no dedicated response type is used, so the
 * private parser fills a plain BaseResponse from the root element of the reply.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import org.xmlpull.v1.XmlPullParser

/**
 * Sends a care receiver the welcome letter (the invite to set up the login) again.
 */
class SendAmbientCareReceiverWelcomeLetterRequest(
    customerId: Int,
    subscriberId: Int
) : BaseTokenRequest<BaseResponse>(customerId) {

    init {
        // The subscriberId parameter is sent under the field name CareReceiverId.
        setPostData("CareReceiverId", subscriberId.toString())
    }

    override fun doParseXml(parser: XmlPullParser): BaseResponse {
        return ResponseParser().parse(parser)
    }

    override fun getAction(): String {
        return "SendAmbientCareReceiverWelcomeLetter"
    }

    /**
     * The reply carries only the common attributes of its root element.
     */
    private class ResponseParser : BaseResponseParser<BaseResponse>() {
        override fun doParse(parser: XmlPullParser): BaseResponse {
            val response = BaseResponse()
            // Moves past everything before the root element, stopping at END_DOCUMENT so an empty
            // reply ends the loop.
            while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT) {
                parser.next()
            }
            // Without a start tag the plain response is returned unfilled.
            if (parser.eventType == XmlPullParser.START_TAG) {
                parseResponse(parser.name, response, parser)
            }
            return response
        }
    }
}
