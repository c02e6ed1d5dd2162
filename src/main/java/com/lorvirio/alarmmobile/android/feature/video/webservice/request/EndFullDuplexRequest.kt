/*
 * Asks the server to end a full-duplex session for a device. The base class supplies the device id
 * and token handling, getAction names the EndFullDuplex action, and doParseXml hands the reply to
 * a new EndFullDuplexResponseParser on each call.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.EndFullDuplexResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndFullDuplexReponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class EndFullDuplexRequest(deviceId: Int, requestId: Int) : BaseDeviceIdTokenRequest<EndFullDuplexReponse>(deviceId, requestId)
{
    override fun getAction(): String =
        "EndFullDuplex"

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): EndFullDuplexReponse
    {
        return EndFullDuplexResponseParser().parse(parser)
    }
}
