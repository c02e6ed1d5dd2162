/*
 * Shows a care receiver's location history as markers on a Google map and as a timeline line
 * chart, acting as the passive view of an MVP pair. User input from map taps, chart selections,
 * the day switch, arrows and the tips icon is forwarded to the presenter. The presenter calls back
 * into the view methods to redraw the map, chart and selection marker. The map arrives
 * asynchronously, and only once onMapReady has stored it does the presenter get told it can start
 * map-dependent calls.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareGiverFencesClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.OnLocationTimeFrameSelectedListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.LocationEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverLocationHistoryPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverLocationHistoryPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.AmbientInfoWindowAdapter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientLocationHistoryScreenHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverLocationHistoryView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientEventsUtil
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.sectoralarm.sectoradc.R

class AmbientCareGiverLocationHistoryFragment : AlarmMvpFragment<AmbientCareGiverFencesClient, AmbientCareGiverLocationHistoryView, AmbientCareGiverLocationHistoryPresenter>(), AmbientCareGiverLocationHistoryView, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraIdleListener, OnLocationTimeFrameSelectedListener {

    /**
     * Assigned only in onMapReady, so any view method that touches it before the map is ready
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Null until updateMap creates it; selection methods skip the marker while it is null.
     */
    private var locationSelectionMarker: Marker? = null

    private lateinit var mapView: MapView

    /**
     * The overlay and the four no-location views below are always shown or hidden together by
     * showNoLocationInfoView and hideNoLocationInfoView.
     */
    private lateinit var mapOverlay: View
    private lateinit var noLocationInfoContainer: ImageView
    private lateinit var noLocationInfoMessage: TextView
    private lateinit var noLocationInfoIcon: ImageView
    private lateinit var noLocationInfoTitle: TextView

    private lateinit var daysSwitch: SwitchCompat
    private lateinit var timelineLeftArrow: ImageView
    private lateinit var timelineRightArrow: ImageView

    private lateinit var lineChart: LineChart
    private lateinit var startTime: TextView
    private lateinit var middleTime: TextView
    private lateinit var endTime: TextView

    override fun showHistory() = false

    override fun showBackArrow() = true

    /**
     * The return value of the superclass call is discarded; the inflated layout is what the
     * fragment uses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.ambient_care_giver_location_history_fragment, container, false)
        mapView = view.findViewById(R.id.map_view)
        // MapView must receive onCreate with the saved state before getMapAsync, and the lifecycle
        // overrides below forward every other callback the map SDK expects.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)

        daysSwitch = view.findViewById(R.id.days_switch)
        timelineLeftArrow = view.findViewById(R.id.timeline_left_arrow)
        timelineRightArrow = view.findViewById(R.id.timeline_right_arrow)

        lineChart = view.findViewById(R.id.line_chart)
        // Passing this registers the fragment as the chart's time-frame listener, so chart
        // selections arrive at onTimeFrameSelected.
        AmbientLocationHistoryScreenHelper.initLineChart(lineChart, this)
        startTime = view.findViewById(R.id.start_time)
        middleTime = view.findViewById(R.id.middle_time)
        endTime = view.findViewById(R.id.end_time)

        mapOverlay = view.findViewById(R.id.map_overlay)
        noLocationInfoContainer = view.findViewById(R.id.no_location_info_icon_container)
        noLocationInfoIcon = view.findViewById(R.id.no_location_info_icon)
        noLocationInfoTitle = view.findViewById(R.id.no_location_info_title)
        noLocationInfoMessage = view.findViewById(R.id.no_location_info_message)

        view.findViewById<ImageView>(R.id.location_tips_icon).setOnClickListener { presenter.onLocationTipsIconClicked() }

        return view
    }

    /**
     * Each of the following lifecycle overrides calls super first and then mirrors the same event
     * on mapView.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun createPresenter(): AmbientCareGiverLocationHistoryPresenter {
        return AmbientCareGiverLocationHistoryPresenterImpl(alarmApplication)
    }

    override fun initActionBarText(careReceiverNickname: String) {
        alarmActivity.setActionBarText(careReceiverNickname)
    }

    /**
     * Wires the day switch and both timeline arrows. The switch passes its new checked state
     * straight to the presenter, so the presenter decides which day that state means.
     */
    override fun initDaysSwitch() {
        daysSwitch.setOnCheckedChangeListener { _, isChecked -> presenter.onDayChanged(isChecked) }
        timelineLeftArrow.setOnClickListener { presenter.onTimelineLeftArrowClicked() }
        timelineRightArrow.setOnClickListener { presenter.onTimelineRightArrowClicked() }
    }

    /**
     * The selection marker is created again after every map refresh, and the field then points at
     * the newest one.
     */
    override fun updateMap(locationEvents: List<LocationEvent>, isSelectedDayToday: Boolean) {
        AmbientLocationHistoryScreenHelper.updateMap(alarmApplication.context, googleMap, locationEvents)
        locationSelectionMarker = AmbientLocationHistoryScreenHelper.createLocationSelectionMarker(alarmApplication.context, googleMap)
    }

    override fun updateLineChart(locationEvents: List<LocationEvent>, isSelectedDayToday: Boolean) {
        // The 24-hour setting is read from the system on each refresh, so the timestamp labels
        // follow it.
        AmbientLocationHistoryScreenHelper.updateTimeOfDayTimestamps(startTime, middleTime, endTime, locationEvents, isSelectedDayToday, DateFormat.is24HourFormat(context))
        AmbientLocationHistoryScreenHelper.updateLineChart(alarmApplication.context, lineChart, locationEvents, isSelectedDayToday)
    }

    /**
     * Moves the shared selection marker to the event and shows its info window titled with the
     * event time. It then highlights the chart entry whose x value equals the event timestamp in
     * data set 0, keeping map and chart in step.
     */
    override fun showSelectedMarker(locationEvent: LocationEvent) {
        locationSelectionMarker?.let {
            it.title = AmbientEventsUtil.getEventTimeFormatted(locationEvent.locationTs, DateFormat.is24HourFormat(context))
            it.position = LatLng(locationEvent.lat, locationEvent.long)
            it.isVisible = true
            it.showInfoWindow()
        }
        lineChart.highlightValue(locationEvent.locationTs.toFloat(), 0)
    }

    override fun clearSelections() {
        locationSelectionMarker?.let { it.isVisible = false }
        // In MPAndroidChart a data set index of -1 removes the current highlight; the x value is
        // ignored.
        lineChart.highlightValue(0f, -1)
    }

    override fun addPrimaryGeoFence(geoFenceItem: GeoFenceItem) {
        AmbientLocationHistoryScreenHelper.addPrimaryGeoFence(alarmApplication.context, googleMap, geoFenceItem)
    }

    /**
     * Clearing the map removes its markers and shapes before the overlay covers it.
     */
    override fun showNoLocationInfoView() {
        googleMap.clear()
        mapOverlay.visibility = View.VISIBLE
        noLocationInfoContainer.visibility = View.VISIBLE
        noLocationInfoIcon.visibility = View.VISIBLE
        noLocationInfoTitle.visibility = View.VISIBLE
        noLocationInfoMessage.visibility = View.VISIBLE
    }

    override fun hideNoLocationInfoView() {
        mapOverlay.visibility = View.GONE
        noLocationInfoContainer.visibility = View.GONE
        noLocationInfoIcon.visibility = View.GONE
        noLocationInfoTitle.visibility = View.GONE
        noLocationInfoMessage.visibility = View.GONE

    }

    /**
     * Uses moveCamera, so the map jumps to the target and zoom without animation.
     */
    override fun moveMapCameraToTarget(target: LatLng, zoom: Float) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(target.latitude, target.longitude), zoom))
    }

    override fun clearMap() {
        googleMap.clear()
    }

    override fun showLocationTipsDialog() {
        showFragmentDialog(AmbientLocationTipsDialog())
    }

    /**
     * Disables the compass, my-location button and map toolbar, registers this fragment for
     * marker, map-click and camera-idle events, and installs the custom info window adapter.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val uiSettings = googleMap.uiSettings
        uiSettings.isCompassEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isMapToolbarEnabled = false
        googleMap.setOnMarkerClickListener(this)
        googleMap.setOnMapClickListener(this)
        googleMap.setOnCameraIdleListener(this)
        googleMap.setInfoWindowAdapter(AmbientInfoWindowAdapter(alarmApplication.context))

        // The map is stored before notifying the presenter, because the presenter's onMapReady may
        // immediately call updateMap or moveMapCameraToTarget, which need this field.
        this.googleMap = googleMap

        presenter.onMapReady()
    }

    /**
     * The marker tag is turned into a timestamp by the helper, and the presenter selects by that
     * timestamp.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        presenter.onMarkerClicked(AmbientLocationHistoryScreenHelper.getMarkerTagAsTimestamp(marker.tag))
        // Returning true consumes the click, so the map skips its default camera move and info
        // window. The presenter handles selection instead.
        return true
    }

    /**
     * Any tap on bare map clears the current selection; the tapped position is ignored.
     */
    override fun onMapClick(pos: LatLng) {
        presenter.onMarkerDeselected()
    }

    override fun onTimeFrameSelected(timeFrameTimestamp: Float) {
        presenter.onTimeFrameSelected(timeFrameTimestamp)
    }

    /**
     * Reports the camera's zoom and target after each pan or zoom settles.
     */
    override fun onCameraIdle() {
        presenter.onCameraIdle(googleMap.cameraPosition.zoom, googleMap.cameraPosition.target)
    }

}
