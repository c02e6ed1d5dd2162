/*
 * Builds one GeoServicesFeature from the parser's current position: doParse creates an empty
 * feature and hands it to parseAttributes, which reads the "fn" value through the base getString
 * and stores it as featureName.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser

import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class GeoServicesFeatureItemParser : BaseParser<GeoServicesFeature>() {
    override fun doParse(parser: XmlPullParser?): GeoServicesFeature {
        val feature = GeoServicesFeature()

        parseAttributes(feature, parser)

        return feature
    }

    fun parseAttributes(geoServicesFeature: GeoServicesFeature, parser: XmlPullParser?) {
        // The third argument is the fallback, so a feature without "fn" gets an empty name rather
        // than null.
        val featureName = getString(parser, "fn", "")
        geoServicesFeature.featureName = featureName
    }
}
