/*
 * Requests a live video stream for a device, adding the target device type and an optional call
 * identifier as post data before the base class sends the request under the GetLiveVideoStream
 * action. The reply is parsed by GetLiveVideoStreamResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetLiveVideoStreamResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetLiveVideoStreamRequest(
        deviceId: Int,
        requestId: Int,
        forDevice: LiveVideoDeviceEnum,
        callGuid: String?) : BaseDeviceIdTokenRequest<GetLiveVideoStreamResponse>(deviceId, requestId)
{
    init
    {

        setPostData("ForDevice", forDevice.stringValue)

        // BmxCallGUID is sent only when callGuid is non-null and non-empty; otherwise it is left
        // out of the request entirely.
        if (callGuid != null && callGuid.isNotEmpty())
        {
            setPostData("BmxCallGUID", callGuid)
        }
    }

    override fun getAction(): String =
        "GetLiveVideoStream"

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): GetLiveVideoStreamResponse
    {
        return GetLiveVideoStreamResponseParser().parse(parser)
    }
}
