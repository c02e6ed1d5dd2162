/*
 * Parses the XML reply that carries a daily summary clip URL. doParse creates an empty
 * GetDailySummaryVideoUrlResponse, passes it to the base parseResponse with the element name
 * "gdsvur", and returns the same instance. parseAttributes adds the clip URL after the base
 * class's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryVideoUrlResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class GetDailySummaryVideoUrlResponseParser : BaseResponseParser<GetDailySummaryVideoUrlResponse>() {
    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): GetDailySummaryVideoUrlResponse {
        val getDailySummaryVideoUrlResponse = GetDailySummaryVideoUrlResponse()
        parseResponse("gdsvur", getDailySummaryVideoUrlResponse, parser)
        return getDailySummaryVideoUrlResponse
    }

    override fun parseAttributes(response: GetDailySummaryVideoUrlResponse, parser: XmlPullParser) {
        super.parseAttributes(response, parser)
        // The clip URL is read from the "cu" attribute, with "" as the fallback.
        response.clipUrl = getString(parser, "cu", "")
    }

    companion object
}
