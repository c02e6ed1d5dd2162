package com.lorvirio.alarmmobile.android.feature.water.webservice.request

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import org.xmlpull.v1.XmlPullParser

/**
 * Tells the server to ignore a water leak event of a device (from the leak notification's action).
 * The reply ("iwler") only tells whether it was accepted.
 */
class IgnoreWaterLeakEventRequest(customerId: Int, deviceId: Int, eventSubtypeId: Int) : BaseTokenRequest<BaseResponse>(customerId) {

    init {
        setPostData("DeviceId", deviceId.toString())
        setPostData("EventSubtypeId", eventSubtypeId.toString())
    }

    override fun getAction(): String = "IgnoreWaterLeakEvent"

    override fun doParseXml(parser: XmlPullParser): BaseResponse {
        return object : BaseResponseParser<BaseResponse>() {
            override fun doParse(xmlPullParser: XmlPullParser): BaseResponse {
                // The acknowledgement is not kept as cached data.
                val response = object : BaseResponse() {
                    override fun shouldCacheResponse(): Boolean = false
                }
                parseResponse("iwler", response, xmlPullParser)
                return response
            }
        }.parse(parser)
    }
}
