/*
 * Builds one MeterDataModelItem from the element the parser is on. It reads the did attribute,
 * then parses the nested mudi usage list from the same position.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterDataModelItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MeterDataModelItemParser : BaseParser<MeterDataModelItem>()
{
    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser): MeterDataModelItem
    {
        val response = MeterDataModelItem()
        parseAttributes(response, parser)
        return response
    }

    @Throws(IOException::class, XmlPullParserException::class)
    protected fun parseAttributes(response: MeterDataModelItem, parser: XmlPullParser)
    {
        response.deviceId = getInteger(parser, "did", -1)
        // This must come after the attribute reads, because XmlPullParser only exposes attributes
        // while it sits on the start tag, and parsing the nested list moves it onward.
        response.meterUsageData = MeterUsageDataItemListParser().parse(parser)
    }
}
