/*
 * Reads a list of mdmi elements and turns each one into a MeterDataModelItem by handing the parser
 * to a fresh MeterDataModelItemParser, so each item comes back with its attributes and its nested
 * usage data.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterDataModelItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MeterDataModelItemListParser : ArrayListParser<MeterDataModelItem>()
{
    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseListElement(parser: XmlPullParser): MeterDataModelItem
    {
        return MeterDataModelItemParser().parse(parser)
    }

    override fun getListElementName(): String
    {
        return "mdmi"
    }
}
