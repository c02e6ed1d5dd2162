/*
 * Describes the session-bound token request that fetches the geo-services feature list. It names
 * its action "GetGeoServicesFeatures" and turns the reply XML into a
 * GetGeoServicesFeaturesResponse through GetGeoServicesFeaturesResponseParser, with the base
 * BaseTokenRequest handling the rest.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GetGeoServicesFeaturesResponseParser
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoServicesFeaturesResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class GetGeoServicesFeaturesRequest(sessionId: Int) : BaseTokenRequest<GetGeoServicesFeaturesResponse>(sessionId) {

    override fun getAction() = GET_GEO_SERVICES_FEATURES

    override fun doParseXml(parser: XmlPullParser): GetGeoServicesFeaturesResponse {
        return GetGeoServicesFeaturesResponseParser().parse(parser)
    }

    companion object {
        /**
         * The action string must match the operation name the server expects for this call.
         */
        private const val GET_GEO_SERVICES_FEATURES = "GetGeoServicesFeatures"
    }
}
