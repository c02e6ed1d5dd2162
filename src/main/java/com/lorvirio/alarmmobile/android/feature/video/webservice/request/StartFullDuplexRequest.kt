/*
 * Asks the server to start a full-duplex session for a device. The base class carries the device
 * id and token, getAction names StartFullDuplex, and doParseXml parses the reply with a new
 * StartFullDuplexResponseParser on each call.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.StartFullDuplexResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.StartFullDuplexResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class StartFullDuplexRequest(deviceId: Int, requestId: Int) : BaseDeviceIdTokenRequest<StartFullDuplexResponse>(deviceId, requestId)
{
    override fun getAction(): String =
        "StartFullDuplex"

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): StartFullDuplexResponse
    {
        return StartFullDuplexResponseParser().parse(parser)
    }
}
