/*
 * Defines the GetSwitchesList web-service call on top of the token-based base request. It supplies
 * the action name and turns the XML reply into a GetSwitchesListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.switches.webservices.request

import com.lorvirio.alarmmobile.android.feature.switches.webservices.parser.GetSwitchesListResponseParser
import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.GetSwitchesListResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * GetSwitchesList Webservice Request Call
 */
class GetSwitchesListRequest(token: Int) : BaseTokenRequest<GetSwitchesListResponse>(token) {

    companion object {}

    override fun getAction(): String {
        return "GetSwitchesList"
    }
    
    override fun doParseXml(parser: XmlPullParser): GetSwitchesListResponse {
        // A new response parser is created for each reply and parses from the parser's current
        // position.
        return GetSwitchesListResponseParser().parse(parser)
    }
}
