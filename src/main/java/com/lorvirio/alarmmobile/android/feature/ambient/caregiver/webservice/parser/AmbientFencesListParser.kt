/*
 * Parses a list of ambient geofences. It gives ArrayListParser "fi" as its list element name and
 * turns each element into an AmbientFenceInfo through AmbientFenceItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientFenceInfo
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parses a list of ambient geofences.
 */
class AmbientFencesListParser : ArrayListParser<AmbientFenceInfo>() {

    /**
     * This element name matches the attribute name that AmbientFenceItemParser reads the fence id
     * from.
     */
    override fun getListElementName(): String = "fi"

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseListElement(parser: XmlPullParser?): AmbientFenceInfo {
        return AmbientFenceItemParser().parse(parser)
    }

    companion object
}
