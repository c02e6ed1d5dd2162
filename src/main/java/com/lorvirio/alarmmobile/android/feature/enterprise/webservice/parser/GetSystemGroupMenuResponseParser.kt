/*
 * Parses a gsgmr response into a GetSystemGroupMenuResponse. It hands the walk to the shared
 * parseResponse of SystemGroupResponseParser, passing that inner node name.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupMenuResponse

import org.xmlpull.v1.XmlPullParser

class GetSystemGroupMenuResponseParser :
    SystemGroupResponseParser<GetSystemGroupMenuResponse>() {

    override fun doParse(parser: XmlPullParser): GetSystemGroupMenuResponse {

        val response = GetSystemGroupMenuResponse()
        parseResponse(INNER_NODE_NAME, response, parser)
        return response
    }

    override fun parseInnerNode(name: String, response: GetSystemGroupMenuResponse, parser: XmlPullParser) {
        // Only sgmil is handled here, parsed into menu items. Every other child name goes back to
        // the superclass, which can handle the common nodes.
        when (name) {
            "sgmil" ->
                response.systemGroupMenuItems =
                    SystemGroupMenuListParser().parse(parser)
            else -> super.parseInnerNode(name, response, parser)
        }
    }

    companion object {
        private const val INNER_NODE_NAME = "gsgmr"
    }
}
