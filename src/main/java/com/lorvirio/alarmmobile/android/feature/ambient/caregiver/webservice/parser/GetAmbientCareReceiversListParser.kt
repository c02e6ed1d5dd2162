/*
 * Builds the care-receivers list response from an "acrl" element. doParse passes a new response to
 * the inherited parseResponse. The parseInnerNode override sends an "acrs" child to
 * AmbientCareReceiverListParser, which reads its "acr" items into ambientCareReceiverItems. Every
 * other child goes to the base implementation.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetAmbientCareReceiversListParser : BaseResponseParser<GetCareReceiversListResponse>() {

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser?): GetCareReceiversListResponse {
        val careReceiversListResponse = GetCareReceiversListResponse()
        this.parseResponse("acrl", careReceiversListResponse, parser)
        return careReceiversListResponse
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parseInnerNode(
        name: String?,
        response: GetCareReceiversListResponse,
        parser: XmlPullParser?
    ) {
        // Unlike the summary parser, this switch uses the name argument, and the response
        // parameter is non-null.
        when (name) {
            "acrs" -> {
                // The parsed list replaces any list that was set before.
                response.ambientCareReceiverItems = AmbientCareReceiverListParser().parse(parser)
            }
            else -> super.parseInnerNode(name, response, parser)
        }
    }

    companion object
}
