/*
 * Builds a GetCustomerPermissionsResponse from a "gcpr" XML element. doParse hands a fresh
 * response to the base class's parseResponse, and parseInnerNode fills it from inner elements.
 */
package com.lorvirio.alarmmobile.android.feature.msa.webservice.parser

import com.lorvirio.alarmmobile.android.feature.msa.webservice.response.GetCustomerPermissionsResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.parser.CustomerPermissionItemParser
import org.xmlpull.v1.XmlPullParser

/**
 * Parses the "gcpr" element: the common response attributes and the system's permission item,
 * "cpi".
 */
class GetCustomerPermissionsResponseParser : BaseResponseParser<GetCustomerPermissionsResponse>() {

    override fun doParse(parser: XmlPullParser): GetCustomerPermissionsResponse {
        val response = GetCustomerPermissionsResponse()
        parseResponse(ROOT_NODE_NAME, response, parser)
        return response
    }

    override fun parseInnerNode(nodeName: String, response: GetCustomerPermissionsResponse, parser: XmlPullParser) {
        when (nodeName) {
            // Each "cpi" element gets a fresh item parser, and a second one would replace the
            // first item. Every other element name is left to the base class.
            PERMISSION_ITEM_NODE_NAME -> response.customerPermissionItem = CustomerPermissionItemParser(PERMISSION_ITEM_NODE_NAME).parse(parser)
            else -> super.parseInnerNode(nodeName, response, parser)
        }
    }

    companion object {
        private const val ROOT_NODE_NAME = "gcpr"
        private const val PERMISSION_ITEM_NODE_NAME = "cpi"
    }
}
