/*
 * Parses the GetGeoServicesFeatures reply into a GetGeoServicesFeaturesResponse. doParse hands the
 * root name "ggsfr" and an empty response to the base parseResponse. parseInnerNode, the hook this
 * class overrides, sends a "ggsf" child to GeoServicesFeatureListParser and passes every other
 * node name back to the base handling.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoServicesFeaturesResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class GetGeoServicesFeaturesResponseParser : BaseResponseParser<GetGeoServicesFeaturesResponse>() {

    override fun doParse(parser: XmlPullParser?): GetGeoServicesFeaturesResponse {
        val response = GetGeoServicesFeaturesResponse()

        parseResponse("ggsfr", response, parser)

        return response
    }

    override fun parseInnerNode(innerNodeName: String?, responseToFill: GetGeoServicesFeaturesResponse?, parser: XmlPullParser?) {
        when (innerNodeName) {
            "ggsf" -> {
                // With a null responseToFill the safe-call assignment skips its right side, so the
                // list is neither parsed nor stored. The parsed features are kept in
                // notificationTypes.
                responseToFill?.notificationTypes = GeoServicesFeatureListParser().parse(parser)
            }
            else -> super.parseInnerNode(innerNodeName, responseToFill, parser)
        }
    }
}
