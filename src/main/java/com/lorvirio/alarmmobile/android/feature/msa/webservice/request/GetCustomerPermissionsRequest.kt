/*
 * Request for a customer's permissions, built on BaseTokenRequest with the customer id. getAction
 * names the action, and doParseXml turns the XML response into a GetCustomerPermissionsResponse
 * using a new parser on each call.
 */
package com.lorvirio.alarmmobile.android.feature.msa.webservice.request

import com.lorvirio.alarmmobile.android.feature.msa.webservice.parser.GetCustomerPermissionsResponseParser
import com.lorvirio.alarmmobile.android.feature.msa.webservice.response.GetCustomerPermissionsResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class GetCustomerPermissionsRequest(customerId: Int) : BaseTokenRequest<GetCustomerPermissionsResponse>(customerId) {
    override fun getAction(): String {
        return "GetCustomerPermissions"
    }

    override fun doParseXml(parser: XmlPullParser): GetCustomerPermissionsResponse {
        return GetCustomerPermissionsResponseParser().parse(parser)
    }
}
