/*
 * Reads the odc and odceutc attributes of the current element into a RequestOnDemandCodeResponse.
 * doParse does not move the parser past that element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.response.RequestOnDemandCodeResponse
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parser for a RequestOnDemandCodeResponse.
 */
class RequestOnDemandCodeResponseParser : BaseParser<RequestOnDemandCodeResponse>() {
    override fun doParse(parser: XmlPullParser): RequestOnDemandCodeResponse {
        val response = RequestOnDemandCodeResponse()
        parseAttributes(response, parser)
        return response
    }

    protected fun parseAttributes(response: RequestOnDemandCodeResponse, parser: XmlPullParser?) {
        response.onDemandCode = getString(parser, "odc", "")
        // OnDemandCodeInfoParser reads the same odceutc attribute into a field of the same name.
        response.onDemandCodeExpirationUtc = getString(parser, "odceutc", "")
    }
}
