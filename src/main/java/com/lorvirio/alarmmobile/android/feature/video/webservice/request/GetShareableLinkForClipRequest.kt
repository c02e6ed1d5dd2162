/*
 * Requests a shareable link for a saved clip under the GetShareableLinkForClip action and parses
 * the reply with GetShareableLinkForClipResponseParser. Its only constructor is protected and
 * passes 0 as both the request id and the clip id to BaseSavedClipRequest.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetShareableLinkForClipResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetShareableLinkForClipResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseSavedClipRequest
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetShareableLinkForClipRequest protected constructor() : BaseSavedClipRequest<GetShareableLinkForClipResponse>(0, 0)
{
    override fun getAction(): String =
        "GetShareableLinkForClip"

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): GetShareableLinkForClipResponse
    {
        return GetShareableLinkForClipResponseParser().parse(parser)
    }
}
