/*
 * Reads a list of mudi elements and parses each one with its own MeterUsageDataItemParser, forming
 * the usage-data layer between a meter data model and its data points.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterUsageDataItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MeterUsageDataItemListParser : ArrayListParser<MeterUsageDataItem>()
{
    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseListElement(parser: XmlPullParser): MeterUsageDataItem
    {
        return MeterUsageDataItemParser().parse(parser)
    }

    override fun getListElementName(): String
    {
        return "mudi"
    }
}
