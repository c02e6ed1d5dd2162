/*
 * Token request for the RequestOnDemandCode action. It adds no post data beyond what
 * BaseTokenRequest sets, and its XML reply is parsed by RequestOnDemandCodeResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request

import com.lorvirio.alarmmobile.android.webservice.parser.RequestOnDemandCodeResponseParser
import com.lorvirio.alarmmobile.android.webservice.response.RequestOnDemandCodeResponse

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class RequestOnDemandCodeRequest(customerId: Int) : BaseTokenRequest<RequestOnDemandCodeResponse>(customerId) {

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(parser: XmlPullParser): RequestOnDemandCodeResponse {
        return RequestOnDemandCodeResponseParser().parse(parser)
    }

    override fun getAction(): String = "RequestOnDemandCode"

}
