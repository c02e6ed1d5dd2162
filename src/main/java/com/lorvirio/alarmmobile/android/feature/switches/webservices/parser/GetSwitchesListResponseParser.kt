/*
 * Turns a GetSwitchesList XML reply into a GetSwitchesListResponse. doParse builds an empty
 * response and passes it to the base parseResponse with the root node "slr". parseInnerNode fills
 * in the switch list and hands every other node back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.switches.webservices.parser

import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.GetSwitchesListResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

/**
 *  Parser for the GetSwitchesList Service
 */
class GetSwitchesListResponseParser: BaseResponseParser<GetSwitchesListResponse>() {

    companion object {
        internal const val NODE_RESPONSE                = "slr"

        internal const val NODE_SWITCHES_LIST           = "sil"

        internal const val SWITCH_ITEM_LIST_ELEMENT     = "si"
    }

    override fun doParse(parser: XmlPullParser?): GetSwitchesListResponse {
        val response  = GetSwitchesListResponse()

        parseResponse(NODE_RESPONSE, response, parser)

        return response
    }

    override fun parseInnerNode(nodeName: String?, response: GetSwitchesListResponse, parser: XmlPullParser?) {
        when (nodeName) {
            NODE_SWITCHES_LIST  -> {
                // A new list parser is built for each "sil" node and told that its items are "si"
                // elements rather than its default "swi".
                response.switchesList = SwitchItemListParser(SWITCH_ITEM_LIST_ELEMENT).parse(parser)
            }

            else                -> {
                super.parseInnerNode(nodeName, response, parser)
            }
        }
    }
}
