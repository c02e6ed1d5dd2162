/*
 * Builds one MeterUsageDataItem from the current element. It reads three integer attributes first,
 * then the nested mudp list supplies the data points, so one item holds a timeframe summary
 * together with its points.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterUsageDataItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MeterUsageDataItemParser : BaseParser<MeterUsageDataItem>()
{
    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser): MeterUsageDataItem
    {
        val response = MeterUsageDataItem()
        parseAttributes(response, parser)
        return response
    }

    @Throws(IOException::class, XmlPullParserException::class)
    protected fun parseAttributes(response: MeterUsageDataItem, parser: XmlPullParser)
    {
        // mut falls back to 0, while myav and amu fall back to -1.
        response.meterUsageTimeframe = getInteger(parser, "mut", 0)
        response.maxYAxisValue = getInteger(parser, "myav", -1)
        response.averageMeterUsage = getInteger(parser, "amu", -1)
        response.meterUsageDataPoints = MeterUsageDataPointListParser().parse(parser)
    }
}
