/*
 * Reads the answer that gives a system group's web page address. The base parser handles the
 * "gsgwvur" root, and parseAttributes adds the url to the common response attributes.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupWebViewUrlResponse
import org.xmlpull.v1.XmlPullParser

/**
 * Parses the "gsgwvur" element, whose "url" attribute is the page address.
 */
class GetSystemGroupWebViewUrlResponseParser : SystemGroupResponseParser<GetSystemGroupWebViewUrlResponse>() {

    override fun doParse(parser: XmlPullParser): GetSystemGroupWebViewUrlResponse {
        val response = GetSystemGroupWebViewUrlResponse()
        parseResponse(ROOT_NODE_NAME, response, parser)
        return response
    }

    override fun parseAttributes(response: GetSystemGroupWebViewUrlResponse, parser: XmlPullParser) {
        // The common response attributes are read first, as for every response.
        super.parseAttributes(response, parser)
        // A missing "url" attribute leaves the address empty instead of null.
        response.webViewUrl = getString(parser, "url", "")
    }

    companion object {
        private const val ROOT_NODE_NAME = "gsgwvur"
    }
}
