/*
 * Parses a list of geo-services features: it reports "gsf" as the list element name to the base
 * ArrayListParser and turns each list element into a feature through a new
 * GeoServicesFeatureItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser

import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class GeoServicesFeatureListParser : ArrayListParser<GeoServicesFeature>() {
    override fun doParseListElement(parser: XmlPullParser?): GeoServicesFeature {
        // A new item parser for each element means no state carries over from one entry to the
        // next.
        return GeoServicesFeatureItemParser().parse(parser)
    }

    override fun getListElementName(): String {
        return "gsf"
    }
}
