/*
 * Builds one WaterMeterValveItem from the current element. A run of attribute reads covers
 * identity, status, the valve and meter flags, usage figures with their severity, the volume unit
 * and the display range, and the nested water issues list is parsed last.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class WaterMeterValveItemParser : BaseParser<WaterMeterValveItem>()
{
    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): WaterMeterValveItem
    {
        val response = WaterMeterValveItem()
        parseAttributes(response, parser)
        return response
    }

    @Throws(IOException::class, XmlPullParserException::class)
    protected fun parseAttributes(response: WaterMeterValveItem, parser: XmlPullParser)
    {
        // Integers and doubles here fall back to 0 and booleans to false, unlike the -1 fallbacks
        // in the meter data parsers.
        response.id = getInteger(parser, "wid", 0)
        response.setCustomerId(getInteger(parser, "cid", 0))
        response.waterName = getString(parser, "wn", "")
        response.waterStatus = getInteger(parser, "ws", 0)
        response.inMalfunction = getBoolean(parser, "malf", false)
        response.valve = getBoolean(parser, "isv", false)
        response.meter = getBoolean(parser, "ism", false)
        response.waterUsageToday = getDouble(parser, "wut", 0.0)
        response.averageDailyWaterUsage = getDouble(parser, "adwu", 0.0)
        response.waterUsageSeverity = getInteger(parser, "wus", 0)
        // The volume unit read next falls back to GALLON's code when vu is missing; the !!
        // requires fromInt to return a value for each code received, otherwise parsing stops with
        // an exception.
        response.waterUsageSeverityDescription = getString(parser, "wusd", "")

        //
        // Volume unit
        //
        response.volumeUnit = VolumeUnitsEnum.fromInt(getInteger(parser, "vu", VolumeUnitsEnum.GALLON.value))!!

        response.dailyUsageDisplayMinimum = getDouble(parser, "dumin", 0.0)
        response.dailyUsageDisplayMaximum = getDouble(parser, "dumax", 0.0)

        // All attribute reads must come before the water issues list is parsed, because that parse
        // moves the parser off this element's start tag.
        response.updateCommandWasSent = getBoolean(parser, "ucws", false)

        // water issues list
        response.waterIssues = WaterIssueItemListParser().parse(parser)
    }
}
