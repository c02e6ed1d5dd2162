/*
 * Parses a list of ambient care receivers. It gives the inherited ArrayListParser "acr" as its
 * list element name and turns each list element into an AmbientCareReceiverItem by delegating to
 * AmbientCareReceiverItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.parser.AmbientCareReceiverItemParser
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class AmbientCareReceiverListParser : ArrayListParser<AmbientCareReceiverItem>() {

    override fun getListElementName(): String = "acr"

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseListElement(parser: XmlPullParser?): AmbientCareReceiverItem {
        // A new item parser is built for every element instead of being kept in a field.
        return AmbientCareReceiverItemParser().parse(parser)
    }

    companion object
}
