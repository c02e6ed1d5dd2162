/*
 * Tells ArrayListParser that list entries are cidm elements. It turns each entry into a
 * CallerIDPhoneMapping by handing the shared XmlPullParser to a new
 * CallerIDPhoneMappingItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.automaticcallerid.webservices.parser

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class CallerIDPhoneMappingListParser : ArrayListParser<CallerIDPhoneMapping>() {

    override fun getListElementName(): String {
        return "cidm"
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseListElement(parser: XmlPullParser): CallerIDPhoneMapping {
        // A new item parser per element keeps no state between entries.
        return CallerIDPhoneMappingItemParser().parse(parser)
    }

    companion object
}
