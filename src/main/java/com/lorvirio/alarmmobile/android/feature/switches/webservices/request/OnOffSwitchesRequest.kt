/*
 * Defines the call that sets a desired status on a list of switch devices. The constructor stores
 * the device ids, the status and a pending-commands flag as post data on the token-based base
 * request. The reply, rooted at "oosr", is read by OnOffSwitchesParser.
 */
package com.lorvirio.alarmmobile.android.feature.switches.webservices.request

import com.lorvirio.alarmmobile.android.feature.switches.webservices.parser.OnOffSwitchesParser
import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.OnOffSwitchesResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import org.xmlpull.v1.XmlPullParser

class OnOffSwitchesRequest(token: Int, deviceIds: List<Int>, desiredStatus: Int) : BaseTokenRequest<OnOffSwitchesResponse>(token) {
    
    companion object {
        const val POST_DATA_DEVICE_IDS_LIST = "DeviceIdsList"
        const val POST_DATA_DESIRED_STATUS  = "DesiredStatus"
        const val POST_DATA_ADD_TO_PENDING  = "AddToPendingCommands"
    }
    
    init {
        // The ids are formatted by BaseStringUtils.buildIntegerList, and desiredStatus is sent as
        // decimal text (1 becomes "1"). AddToPendingCommands is always "true" for this request.
        setBaseTokenRequestPostData(POST_DATA_DEVICE_IDS_LIST, BaseStringUtils.buildIntegerList(deviceIds))
        setBaseTokenRequestPostData(POST_DATA_DESIRED_STATUS, desiredStatus.toString())
        setBaseTokenRequestPostData(POST_DATA_ADD_TO_PENDING, "true")
    }
    
    override fun getAction(): String {
        return "OnOffDeviceSwitches"
    }
    
    override fun doParseXml(parser: XmlPullParser) : OnOffSwitchesResponse {
        return OnOffSwitchesParser().parse(parser)
    }
}
