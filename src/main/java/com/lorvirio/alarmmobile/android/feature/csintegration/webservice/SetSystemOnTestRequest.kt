/*
 * Builds the SetSystemOnTest call from a flag and an hour count. It reads the reply into a
 * SetSystemOnTestResponse, whose only extra field is the until-time from "otu".
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Puts the system on test at the central station for the given hours, or takes it off test.
 */
class SetSystemOnTestRequest(customerId: Int, putOnTest: Boolean, durationHours: Int) :
    BaseTokenRequest<SetSystemOnTestResponse>(customerId) {

    init {
        // Both values are posted as text; e.g. true and 24 become "true" and "24". DurationHours
        // is posted even when taking the system off test.
        setPostData("PutOnTest", putOnTest.toString())
        setPostData("DurationHours", durationHours.toString())
    }

    override fun getAction(): String = "SetSystemOnTest"

    override fun doParseXml(parser: XmlPullParser): SetSystemOnTestResponse = ResponseParser().parse(parser)

    private class ResponseParser : BaseCentralStationResponseParser<SetSystemOnTestResponse>() {
        override fun doParse(parser: XmlPullParser): SetSystemOnTestResponse {
            val response = SetSystemOnTestResponse()
            while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT) {
                parser.next()
            }
            if (parser.eventType == XmlPullParser.START_TAG) {
                parseResponse(parser.name, response, parser)
            }
            return response
        }

        override fun parseAttributes(response: SetSystemOnTestResponse, parser: XmlPullParser) {
            super.parseAttributes(response, parser)
            // A missing or null "otu" both end as an empty string, so onTestUntil is never null.
            response.onTestUntil = getString(parser, "otu", "") ?: ""
        }
    }
}
