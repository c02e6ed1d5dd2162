/*
 * Builds the request for a customer's community watch device list on top of BaseTokenRequest,
 * naming its action and passing the XML reply to a dedicated parser.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request

import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser.GetCommunityWatchDevicesResponseParser
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchDevicesResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetCommunityWatchDevicesRequest(customerId: Int) : BaseTokenRequest<GetCommunityWatchDevicesResponse>(customerId) {
    override fun getAction(): String {
        return "GetCommunityWatchDevices"
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): GetCommunityWatchDevicesResponse {
        // The parser's result is cast with as, so any other returned type raises
        // ClassCastException.
        return GetCommunityWatchDevicesResponseParser().parse(parser) as GetCommunityWatchDevicesResponse
    }
}
