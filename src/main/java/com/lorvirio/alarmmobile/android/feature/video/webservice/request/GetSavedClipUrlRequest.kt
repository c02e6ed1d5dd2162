/*
 * Asks the server for the URL of a saved clip. The clip id and request id go to
 * BaseSavedClipRequest, getAction names GetSavedClipUrl, and the reply is parsed by a new
 * GetSavedClipUrlResponseParser on each call.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetSavedClipUrlResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseSavedClipRequest
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetSavedClipUrlRequest(requestId: Int, clipId: Long) : BaseSavedClipRequest<GetSavedClipUrlResponse>(requestId, clipId)
{
    override fun getAction(): String =
        "GetSavedClipUrl"

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): GetSavedClipUrlResponse
    {
        return GetSavedClipUrlResponseParser().parse(parser)
    }
}
