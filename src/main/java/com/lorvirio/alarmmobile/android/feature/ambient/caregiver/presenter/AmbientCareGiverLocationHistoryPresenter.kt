/*
 * Declares the callbacks a location history screen sends to its presenter: map ready, timeline
 * arrow taps, the location tips icon, camera idle with zoom and position, marker selection and
 * deselection, a chosen time frame and a change of day.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareGiverFencesClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverLocationHistoryView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter
import com.google.android.gms.maps.model.LatLng

interface AmbientCareGiverLocationHistoryPresenter : AlarmPresenter<AmbientCareGiverLocationHistoryView, AmbientCareGiverFencesClient> {
    fun onMapReady()

    fun onTimelineLeftArrowClicked()

    fun onTimelineRightArrowClicked()

    fun onLocationTipsIconClicked()

    fun onCameraIdle(zoom: Float, latLng: LatLng)

    fun onMarkerClicked(markerId: Long)

    fun onMarkerDeselected()

    fun onTimeFrameSelected(selectedTime: Float)

    fun onDayChanged(newDayIsToday: Boolean)
}
