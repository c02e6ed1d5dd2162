/*
 * Builds a GetSolarDataResponse from an XML pull parser by creating an empty response and handing
 * it to the base parseResponse under the tag "gsdr". The parseAttributes override adds the three
 * unit strings after the base attributes, and the parseInnerNode override routes each known child
 * element to its own sub-parser, passing any other name to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class GetSolarDataResponseParser : BaseResponseParser<GetSolarDataResponse>() {

    override fun doParse(parser: XmlPullParser): GetSolarDataResponse {
        val response = GetSolarDataResponse()
        parseResponse("gsdr", response, parser)
        return response
    }

    override fun parseAttributes(response: GetSolarDataResponse, parser: XmlPullParser) {
        // The base attributes are read first, and the energy, power and volume units are then set
        // on the same response.
        super.parseAttributes(response, parser)
        response.energyUnit = getString(parser, "eu", "")
        response.powerUnit = getString(parser, "pu", "")
        response.volumeUnit = getString(parser, "vu", "")
    }

    override fun parseInnerNode(name: String, response: GetSolarDataResponse, parser: XmlPullParser) {
        // Four period tags share one summary parser type, so the tag alone decides which field is
        // filled; if a tag repeats, the later element replaces the earlier result.
        when (name) {
            "sw" -> response.solarWeather = SolarWeatherNewParser().parse(parser)
            "csd" -> response.currentSolarData = CurrentSolarDataParser().parse(parser)
            "tss" -> response.todaySolarSummary = SolarSessionSummaryParser().parse(parser)
            "yss" -> response.yesterdaySolarSummary = SolarSessionSummaryParser().parse(parser)
            "pmss" -> response.pastMonthSolarSummary = SolarSessionSummaryParser().parse(parser)
            "pyss" -> response.pastYearSolarSummary = SolarSessionSummaryParser().parse(parser)
            else -> super.parseInnerNode(name, response, parser)
        }
    }
}
