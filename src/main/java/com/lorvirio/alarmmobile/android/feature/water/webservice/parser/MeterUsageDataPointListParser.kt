/*
 * Reads a list of mudp elements and gives each one to a new MeterUsageDataPointParser; this is the
 * innermost list in the meter data model tree.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterUsageDataPoint
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MeterUsageDataPointListParser : ArrayListParser<MeterUsageDataPoint>()
{
    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseListElement(parser: XmlPullParser): MeterUsageDataPoint
    {
        return MeterUsageDataPointParser().parse(parser)
    }

    override fun getListElementName(): String
    {
        // The name each list element must have to be parsed as a data point.
        return "mudp"
    }
}
