/*
 * Data holder naming one geo services feature, with an empty name by default.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices

data class GeoServicesFeature(var featureName: String = "")
