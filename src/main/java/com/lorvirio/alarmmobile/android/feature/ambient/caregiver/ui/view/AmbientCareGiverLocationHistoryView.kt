/*
 * Contract for a care receiver's location history screen. It covers the title and day switch, and
 * a map that can be cleared, given the primary geofence, filled with events, focused on one marker
 * or moved to a point. A line chart and a no-information view complete it.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.LocationEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverLocationHistoryPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem
import com.google.android.gms.maps.model.LatLng

interface AmbientCareGiverLocationHistoryView : AlarmView<AmbientCareGiverLocationHistoryPresenter> {

    fun initActionBarText(recipientName: String)

    fun initDaysSwitch()

    fun showLocationTipsDialog()

    fun clearMap()

    fun clearSelections()

    fun addPrimaryGeoFence(mainGeofence: GeoFenceItem)

    /**
     * The map and the line chart receive the same event list and today flag.
     */
    fun updateMap(personLocationList: List<LocationEvent>,
                  isSelectedDayToday: Boolean)

    fun updateLineChart(personLocationList: List<LocationEvent>,
                        isSelectedDayToday: Boolean)

    fun showSelectedMarker(locationEvent: LocationEvent)

    fun moveMapCameraToTarget(target: LatLng, zoomLevel: Float)

    fun hideNoLocationInfoView()

    fun showNoLocationInfoView()
}
