/*
 * Defines a request built on BaseTokenRequest whose action name is GetWaterList and whose XML
 * reply is read into a GetWaterListResponse by a fresh WaterListResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.request

import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.WaterListResponseParser
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class GetWaterListRequest : BaseTokenRequest<GetWaterListResponse> {

    /**
     * Hands the request id straight to BaseTokenRequest and sets nothing else.
     */
    constructor(requestId: Int) : super(requestId)

    override fun getAction(): String? {
        return "GetWaterList"
    }

    override fun doParseXml(parser: XmlPullParser): GetWaterListResponse? {
        // The !! throws if the parser returns null, so this never actually returns null.
        return WaterListResponseParser().parse(parser)!!
    }
}
