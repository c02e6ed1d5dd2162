/*
 * Actions a screen must provide so the location-request flow can show its permission and
 * geo-services dialogs or open system settings.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment

import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature

interface LocationRequestView {
    fun showWrongPermissionsOpenSettingsDialog()
    fun showWrongPermissionsDialog()
    fun goToAndroidSettings()
    fun showLocationPermissionRequestDialog()
    fun goToLocationPermissionSettings()
    fun showEnableGeoServicesDialog(notificationTypesList: List<GeoServicesFeature>)
}
