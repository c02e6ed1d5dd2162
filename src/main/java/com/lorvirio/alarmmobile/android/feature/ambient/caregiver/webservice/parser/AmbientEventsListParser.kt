/*
 * Parses a list of ambient events. It gives the inherited ArrayListParser "evt" as its list
 * element name and converts each element into an AmbientEventItem through AmbientEventItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.parser.AmbientEventItemParser
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.response.AmbientEventItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parses a list of ambient events.
 */
class AmbientEventsListParser : ArrayListParser<AmbientEventItem>() {

    override fun getListElementName(): String = "evt"

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseListElement(parser: XmlPullParser?): AmbientEventItem {
        // A new AmbientEventItemParser is created for each element, so no item parser instance is
        // shared between elements.
        return AmbientEventItemParser().parse(parser)
    }

    companion object
}
