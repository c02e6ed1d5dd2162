/*
 * Parses the wlr response element into a GetWaterListResponse. The overridden parseInnerNode
 * receives child element names and hands the sump pump, water sensor, meter/valve and meter data
 * model lists to their own list parsers, each filling one field of the same response.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class WaterListResponseParser : BaseResponseParser<GetWaterListResponse>()
{
    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): GetWaterListResponse?
    {
        val response = GetWaterListResponse()
        parseResponse("wlr", response, parser)
        return response
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parseInnerNode(name: String, response: GetWaterListResponse?, parser: XmlPullParser)
    {

        // Each handled name returns right after its list is parsed, so the base class never sees
        // that element.
        when (name)
        {
            "spl" ->
            {
                // sump pumps list
                response?.sumpPumpsList = SumpPumpItemListParser().parse(parser)
                return
            }

            "wsl" ->
            {
                // water sensors list
                response?.waterSensorsList = WaterSensorItemListParser().parse(parser)
                return
            }

            "wvl" ->
            {
                // water meter/valves list
                response?.waterMeterValvesList = WaterMeterValveItemListParser().parse(parser)
                return
            }

            "mdml" ->
            {
                // meter data model list
                response?.meterDataModelsList = MeterDataModelItemListParser().parse(parser)
                return
            }
        }

        // Any other child name is left to BaseResponseParser.
        super.parseInnerNode(name, response, parser)
    }
}
