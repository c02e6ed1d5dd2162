/*
 * Builds the care-receiver events summary response from an "acres" element. doParse passes a new
 * response to the inherited parseResponse. The parseInnerNode override turns an "acr" child into
 * the response's ambientCareReceiverItem through AmbientCareReceiverItemParser. It hands every
 * other child to the base implementation.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.parser.AmbientCareReceiverItemParser
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetAmbientCareReceiverEventsSummaryParser :
    BaseResponseParser<GetAmbientCareReceiverEventsSummaryResponse>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): GetAmbientCareReceiverEventsSummaryResponse {
        val response = GetAmbientCareReceiverEventsSummaryResponse()
        this.parseResponse("acres", response, parser)
        return response
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parseInnerNode(
        name: String?,
        response: GetAmbientCareReceiverEventsSummaryResponse?,
        parser: XmlPullParser?
    ) {
        // The switch uses the parser's current element name, not the name argument. A null parser
        // gives a null name, which falls to the base case. If more than one "acr" child is
        // present, each one overwrites the last, so the final one is kept.
        when (parser?.name) {
            "acr" -> response?.ambientCareReceiverItem =
                AmbientCareReceiverItemParser().parse(parser)
            else -> super.parseInnerNode(name, response, parser)
        }
    }

    companion object
}
