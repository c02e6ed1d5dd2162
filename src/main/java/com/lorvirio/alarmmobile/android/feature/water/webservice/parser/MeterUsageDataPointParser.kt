/*
 * Builds one MeterUsageDataPoint from the current element's attributes alone and reads no nested
 * elements, so it is the leaf of the meter data tree.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterUsageDataPoint
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import java.util.TimeZone

import org.xmlpull.v1.XmlPullParser

class MeterUsageDataPointParser : BaseParser<MeterUsageDataPoint>()
{
    override fun doParse(parser: XmlPullParser): MeterUsageDataPoint
    {
        val response = MeterUsageDataPoint()
        parseAttributes(response, parser)
        return response
    }

    protected fun parseAttributes(response: MeterUsageDataPoint, parser: XmlPullParser)
    {
        // The dt text is passed along with the device's default time zone, so the resulting date
        // depends on the phone's zone setting.
        response.dateTime = BaseStringUtils.parseXmlDateWithTimeZone(getString(parser, "dt", ""), TimeZone.getDefault())
        response.usage = getInteger(parser, "u", -1)
        response.hadTroubleCondition = getBoolean(parser, "htc", false)
        response.averageForTimeframe = getInteger(parser, "aft", -1)
    }
}
