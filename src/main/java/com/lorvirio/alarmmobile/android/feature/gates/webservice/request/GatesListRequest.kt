/*
 * Issues the "GetGatesList" action for the customer given to the constructor, with no post data of
 * its own. The reply goes to GatesListResponseParser, which fills the gates list of a
 * GetGatesListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.request

import com.lorvirio.alarmmobile.android.feature.gates.webservice.parser.GatesListResponseParser
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Fetches the gates of one customer.
 */
class GatesListRequest(customerId: Int) : BaseTokenRequest<GetGatesListResponse>(customerId) {

    override fun getAction(): String = "GetGatesList"

    override fun doParseXml(parser: XmlPullParser): GetGatesListResponse {
        return GatesListResponseParser().parse(parser)
    }
}
