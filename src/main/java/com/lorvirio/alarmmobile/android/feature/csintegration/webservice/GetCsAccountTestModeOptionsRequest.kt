/*
 * Builds the GetCSAccountTestModeOptions call and reads its reply into a
 * GetCsAccountTestModeOptionsResponse. The parser skips to the root element. Its attributes give
 * the on-test flag and the until-time, and an "odl" child is read as a list of integers. Any other
 * child goes to the base parser.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser
import com.lorvirio.alarmmobile.android.webservice.parser.IntegerListParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Fetches the test mode state of the system and the durations it can be put on test for: "ot"
 * (on test), "otu" (until) and an "odl" list of "od" hours.
 */
class GetCsAccountTestModeOptionsRequest(customerId: Int) : BaseTokenRequest<GetCsAccountTestModeOptionsResponse>(customerId) {

    override fun getAction(): String = "GetCSAccountTestModeOptions"

    override fun doParseXml(parser: XmlPullParser): GetCsAccountTestModeOptionsResponse = ResponseParser().parse(parser)

    private class ResponseParser : BaseCentralStationResponseParser<GetCsAccountTestModeOptionsResponse>() {
        override fun doParse(parser: XmlPullParser): GetCsAccountTestModeOptionsResponse {
            val response = GetCsAccountTestModeOptionsResponse()
            // With no root element, the response keeps its initial values: off test, an empty
            // until-time and an empty durations list.
            while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT) {
                parser.next()
            }
            if (parser.eventType == XmlPullParser.START_TAG) {
                parseResponse(parser.name, response, parser)
            }
            return response
        }

        override fun parseAttributes(response: GetCsAccountTestModeOptionsResponse, parser: XmlPullParser) {
            super.parseAttributes(response, parser)
            // A reply without "ot" counts as off test.
            response.onTest = getBoolean(parser, "ot", false)
            response.onTestUntil = getString(parser, "otu", "")
        }

        override fun parseInnerNode(nodeName: String, response: GetCsAccountTestModeOptionsResponse, parser: XmlPullParser) {
            if (nodeName == "odl") {
                // A new IntegerListParser reads the "od" entries under "odl", and its list
                // replaces the initial empty one.
                response.optionDurationsHours = IntegerListParser("od").parse(parser)
            } else {
                super.parseInnerNode(nodeName, response, parser)
            }
        }
    }
}
