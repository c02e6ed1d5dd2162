/*
 * Requests connection setup details under the GetNestProperties action, setting no post data of
 * its own. The reply is parsed by GetNestPropertiesResponseParser, which decrypts the access token
 * among the returned fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetNestPropertiesResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Request used to obtain connection setup details.
 */
class GetNestPropertiesRequest(requestId: Int) : BaseTokenRequest<GetNestPropertiesResponse>(requestId)
{
    override fun getAction(): String =
        "GetNestProperties"

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): GetNestPropertiesResponse
    {
        // A new parser is created on each call.
        return GetNestPropertiesResponseParser().parse(parser)

    }
}
