/*
 * Parses the reply to saving a camera's community watch choice into a plain BaseResponse, which
 * has no fields of its own. It moves past anything before the first start tag and hands that
 * element to the base parser. A document with no start tag yields an empty response.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Reads the common attributes of the reply to saving a camera's opt-in choice.
 */
class SetCommunityWatchDeviceEnrollmentResponseParser : BaseResponseParser<BaseResponse>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): BaseResponse {
        val response = BaseResponse()
        while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT) {
            parser.next()
        }
        if (parser.eventType == XmlPullParser.START_TAG) {
            parseResponse(parser.name, response, parser)
        }
        return response
    }
}
