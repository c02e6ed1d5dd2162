/*
 * Token request that adds no post fields of its own; the GetAmbientCareReceiversList reply is
 * parsed by GetAmbientCareReceiversListParser into a GetCareReceiversListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.GetAmbientCareReceiversListParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Fetches the care receivers of the customer.
 */
class GetAmbientCareReceiversListRequest(customerId: Int) : BaseTokenRequest<GetCareReceiversListResponse>(customerId) {

    override fun doParseXml(parser: XmlPullParser): GetCareReceiversListResponse {
        return GetAmbientCareReceiversListParser().parse(parser)
    }

    override fun getAction(): String {
        return "GetAmbientCareReceiversList"
    }
}
