/*
 * Builds a GetDailySummaryResponse from an XML pull parser. doParse creates an empty response,
 * hands it to the base class's parseResponse with the element name "gdsr", and returns that same
 * object. parseAttributes overrides the base hook: it lets the base class read its own attributes
 * first, then fills the playlist JSON, "get more" and download-capability fields.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class GetDailySummaryResponseParser : BaseResponseParser<GetDailySummaryResponse>() {
    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): GetDailySummaryResponse {
        val setGetDailySummaryResponse = GetDailySummaryResponse()
        parseResponse("gdsr", setGetDailySummaryResponse, parser)
        return setGetDailySummaryResponse
    }

    override fun parseAttributes(response: GetDailySummaryResponse, parser: XmlPullParser) {
        // The base attributes are read before the daily-summary ones, so those shared fields are
        // set first.
        super.parseAttributes(response, parser)
        response.playlistJson = getString(parser, "dsjson", "")
        response.getMoreVisible = getBoolean(parser, "gmv", false)
        response.getMoreDetails = getString(parser, "gmd", "")
        response.isCapableOfDownload = getBoolean(parser, "cod", false)
        // This is the only read whose fallback is a nonzero value, a count of 3 days; the strings
        // fall back to "" and the flags to false.
        response.capableOfDownloadMaxDays = getInteger(parser, "codmd", 3)
    }

    companion object
}
