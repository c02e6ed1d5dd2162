/*
 * Shows a care receiver's location events for today or yesterday on a map and a timeline chart,
 * together with the primary geofence. onStart fills both day lists once from the cached events
 * summary and requests the customer's fences. onMapReady draws the first view from cached fences
 * and sets isMapReady, and after that each fences response redraws the view through onUpdate.
 * Marker clicks, timeline picks and arrow taps all share the selected event. The zoom and target
 * saved in onCameraIdle are reused whenever the camera is moved.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareGiverFencesClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareGiverFencesClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.LocationEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverLocationHistoryView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientEventsUtil
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem
import com.google.android.gms.maps.model.LatLng

class AmbientCareGiverLocationHistoryPresenterImpl(
    application: AlarmApplication,
) : AlarmPresenterImpl<AmbientCareGiverLocationHistoryView, AmbientCareGiverFencesClient>(application), AmbientCareGiverLocationHistoryPresenter {

    companion object {
        /**
         * Zoom used for camera moves until onCameraIdle reports the user's zoom.
         */
        private const val DEFAULT_MAP_ZOOM_LEVEL = 14.5f
    }

    /**
     * Fences responses are ignored until this is true; before that, onMapReady draws from whatever
     * fences list is already cached.
     */
    private var isMapReady = false
    private var selectedLocationEvent: LocationEvent? = null
    /**
     * Chooses which day list getCurrentLocationEvents returns; it starts on today.
     */
    private var isSelectedDayToday = true
    /**
     * Last camera center from onCameraIdle. While null, updateGeoFences picks the camera target
     * itself.
     */
    private var currentTarget: LatLng? = null

    private var locationEventsForToday = arrayListOf<LocationEvent>()
    private var locationEventsForYesterday = arrayListOf<LocationEvent>()

    private var currentZoom = DEFAULT_MAP_ZOOM_LEVEL

    override fun createClient(): AmbientCareGiverFencesClientImpl {
        return AmbientCareGiverFencesClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()

        getCachedCareReceiverItem()?.let { ambientCareReceiverItem ->
            view?.initActionBarText(ambientCareReceiverItem.nickName)
            // Both lists are filled only while both are empty, so a second onStart doesn't add the
            // same events twice. Later cache changes aren't picked up.
            if (locationEventsForToday.isEmpty() && locationEventsForYesterday.isEmpty()) {
                locationEventsForToday.addAll(AmbientEventsUtil.getLocationEventsForToday(ambientCareReceiverItem.events))
                locationEventsForYesterday.addAll(AmbientEventsUtil.getLocationEventsForYesterday(ambientCareReceiverItem.events))
            }
        }

        // Sent on every start; the answer arrives in onUpdate.
        client?.doGetAllFencesForCustomerRequest(mAlarmApplication.selectedCustomerId)
    }

    override fun onMapReady() {
        view?.initDaysSwitch()
        updateView(getCachedGeoFencesList())

        // Set only after the first draw, so an early fences response can't draw onto a map that
        // isn't ready.
        isMapReady = true
    }

    override fun onDayChanged(isSelectedDayToday: Boolean) {
        this.isSelectedDayToday = isSelectedDayToday

        // Clearing the target lets the new day recenter on the primary fence or its last event.
        // The old selection is cleared only after updateView has redrawn it.
        currentTarget = null
        updateView(getCachedGeoFencesList())

        updateSelectedLocation(null)
    }

    override fun onMarkerClicked(timeStamp: Long) {
        // Matches on exact timestamp and takes the first hit; an unknown timestamp leaves the
        // selection and camera unchanged.
        val eventForSelectedMarker = getCurrentLocationEvents().firstOrNull { event ->
            timeStamp == event.locationTs
        }

        eventForSelectedMarker?.let { event ->
            updateSelectedLocation(event)
            view?.moveMapCameraToTarget(LatLng(event.lat, event.long), currentZoom)
        }
    }

    override fun onMarkerDeselected() {
        updateSelectedLocation(null)
    }

    override fun onTimeFrameSelected(timeFrame: Float) {
        // Picking the already selected time does nothing. Matching compares timestamps converted
        // to Float.
        if (selectedLocationEvent == null || timeFrame != selectedLocationEvent?.locationTs?.toFloat()) {
            val eventForSelectedTimeframe = getCurrentLocationEvents().firstOrNull { event ->
                timeFrame == event.locationTs.toFloat()
            }

            eventForSelectedTimeframe?.let { event ->
                updateSelectedLocation(event)
                view?.moveMapCameraToTarget(LatLng(event.lat, event.long), currentZoom)
            }
        }
    }

    override fun onCameraIdle(zoom: Float, target: LatLng) {
        // Kept so later redraws and selections keep the user's zoom and center.
        currentZoom = zoom
        currentTarget = target
    }

    override fun onLocationTipsIconClicked() {
        view?.showLocationTipsDialog()
    }

    override fun onTimelineLeftArrowClicked() {
        val currentLocationEvents = getCurrentLocationEvents()
        // Finds the first event with the selected timestamp. takeIf drops -1 (no match, including
        // no selection) and 0 (already first). With 3 events and index 1 selected, it moves to
        // index 0.
        val currIndex = currentLocationEvents.indexOfFirst {
            it.locationTs == selectedLocationEvent?.locationTs
        }.takeIf { it > 0 }

        currIndex?.let { index ->
            val event = currentLocationEvents[index - 1]
            event.let { ambientLocation ->
                updateSelectedLocation(ambientLocation)
                view?.moveMapCameraToTarget(LatLng(ambientLocation.lat, ambientLocation.long), currentZoom)
            }
        }
    }

    override fun onTimelineRightArrowClicked() {
        val currentLocationEvents = getCurrentLocationEvents()
        // Searches backward from the end, so it finds the last event with the selected timestamp.
        // After previous(), nextIndex() is that element's index. The range drops -1 and the last
        // index. With 3 events, a match at 1 moves to 2, and a match at 2 does nothing.
        val currIndex = currentLocationEvents.listIterator(currentLocationEvents.size).run {
            var index: Int = -1
            while (hasPrevious()) {
                if (previous().locationTs == selectedLocationEvent?.locationTs) {
                    index = nextIndex()
                    break
                }
            }
            index
        }.takeIf { it in 0 until currentLocationEvents.size - 1 }

        currIndex?.let { index ->
            val event = currentLocationEvents[index + 1]
            event.let { ambientLocation ->
                updateSelectedLocation(ambientLocation)
                view?.moveMapCameraToTarget(LatLng(ambientLocation.lat, ambientLocation.long), currentZoom)
            }
        }
    }

    private fun updateView(geoFencesList: List<GeoFenceItem>) {
        // clearMap wipes everything, so the selection marker and fences are drawn again below. The
        // saved target is applied last so it wins over the fence or event fallback.
        view?.clearMap()

        if (getCurrentLocationEvents().isNotEmpty()) {
            view?.hideNoLocationInfoView()
            view?.updateMap(getCurrentLocationEvents(), isSelectedDayToday)
            view?.updateLineChart(getCurrentLocationEvents(), isSelectedDayToday)
        } else {
            view?.showNoLocationInfoView()
            // An empty day always draws the chart with false for the day flag.
            view?.updateLineChart(getCurrentLocationEvents(), isSelectedDayToday = false)
        }

        updateSelectedLocation(selectedLocationEvent)
        // If currentTarget is set, this already moves the camera there, and the step after moves
        // it there again.
        updateGeoFences(geoFencesList)

        currentTarget?.let { target ->
            view?.moveMapCameraToTarget(target, currentZoom)
        }
    }

    /**
     * Passing null clears every selection on the view instead of showing a marker.
     */
    private fun updateSelectedLocation(locationEvent: LocationEvent?) {
        selectedLocationEvent = locationEvent
        selectedLocationEvent?.let { event ->
            view?.showSelectedMarker(event)
        } ?: view?.clearSelections()
    }

    //Return the events of the currently selected day
    private fun getCurrentLocationEvents(): ArrayList<LocationEvent> {
        return if (isSelectedDayToday) locationEventsForToday else locationEventsForYesterday
    }

    override fun <T: BaseResponse?> onUpdate(response: T, data: Bundle?) {
        super.onUpdate(response, data)

        (response as? GetAllFencesForCustomerResponse)?.let {
            // Only fences responses redraw, and only once the map is ready.
            if (isMapReady) {
                updateView(it.geoFencesList)
            }
        }
    }

    private fun updateGeoFences(geoFencesList: List<GeoFenceItem>) {
        val primaryGeoFenceItem = getPrimaryGeoFenceItem(geoFencesList)

        primaryGeoFenceItem?.let { primaryGeoFence ->
            view?.addPrimaryGeoFence(primaryGeoFence)
        }

        // Camera target order: the saved target, then the primary fence center, then the current
        // day's last event. If none exists, the camera stays put.
        val destCoordinate = currentTarget
            ?: primaryGeoFenceItem?.let {
                LatLng(it.centerLatitude, it.centerLongitude)
            } ?: getCurrentLocationEvents().lastOrNull()?.let {
                LatLng(it.lat, it.long)
            }

        destCoordinate?.let { dest ->
            view?.moveMapCameraToTarget(dest, currentZoom)
        }
    }

    /**
     * Takes the first fence with priority type 2 from the cached care receiver, then finds the
     * fence with the same id in the given list. It returns null if either step finds nothing.
     */
    private fun getPrimaryGeoFenceItem(geoFencesList: List<GeoFenceItem>): GeoFenceItem? {
        // Priority type 2 marks the primary fence
        val priFenceId = getCachedCareReceiverItem()?.fences?.firstOrNull { fenceInfo ->
            fenceInfo.fencePriorityType == 2
        }

        val result = priFenceId?.let { priId ->
            geoFencesList.firstOrNull { fence ->
                fence.fenceId == priId.fenceId
            }
        }

        return result
    }

    private fun getCachedCareReceiverItem(): AmbientCareReceiverItem? {
        return mAlarmApplication.getCachedResponse(GetAmbientCareReceiverEventsSummaryResponse::class.java)?.ambientCareReceiverItem
    }

    /**
     * Falls back to an empty list when no fences response is cached, so the map draws with no
     * fence.
     */
    private fun getCachedGeoFencesList(): List<GeoFenceItem> {
        return mAlarmApplication.getCachedResponse(GetAllFencesForCustomerResponse::class.java)?.geoFencesList ?: emptyList()
    }
}
