/*
 * Holds the features parsed from a GetGeoServicesFeatures reply. The list starts empty rather than
 * null until the parser replaces it.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response

import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class GetGeoServicesFeaturesResponse : BaseResponse() {
    var notificationTypes: List<GeoServicesFeature> = listOf()
}
