package com.lorvirio.alarmmobile.android.feature.solar.webservices.request

import com.lorvirio.alarmmobile.android.feature.solar.webservices.parser.GetSolarDataResponseParser
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Fetches the solar production data of one customer; the reply is read by
 * GetSolarDataResponseParser.
 */
class GetSolarDataRequest(customerId: Int) : BaseTokenRequest<GetSolarDataResponse>(customerId) {

    override fun getAction(): String = "GetSolarData"

    override fun doParseXml(parser: XmlPullParser): GetSolarDataResponse = GetSolarDataResponseParser().parse(parser)
}
