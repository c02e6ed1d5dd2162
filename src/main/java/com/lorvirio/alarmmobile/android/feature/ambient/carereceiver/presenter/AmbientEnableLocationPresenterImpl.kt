/*
 * Runs the prompt to turn on location sharing. Its main button changes with isNavigationNeeded,
 * which is true when the location permission, the activity recognition permission or the geofence
 * setting is missing. onStart and doRefreshCalled both re-evaluate the button, so changes made
 * while away from the screen show up. Resolving sends a permission update with location on and the
 * steps flag read from the cached care-receiver list. It then opens the location settings if
 * something is still missing, or exits.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.AmbientCareReceiverUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientEnableLocationView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter

class AmbientEnableLocationPresenterImpl(
  application: AlarmApplication,
  manager: IMultiSystemAccessManager = MultiSystemAccessManager(),
  private val ambientManager: AmbientManager = AmbientManager.getInstance(application.context),
  private val utils: AmbientCareReceiverUtils = AmbientCareReceiverUtils()
) : AlarmPresenterImpl<AmbientEnableLocationView, AlarmNoClient>(application, manager), AmbientEnableLocationPresenter {
  override fun createClient(): AlarmNoClientImpl {
    return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this)
  }

  override fun onStart() {
    updateResolveButton()
  }

  override fun doRefreshCalled() {
    super.doRefreshCalled()
    updateResolveButton()
  }

  override fun dismissButtonClicked() {
    view?.exit()
  }

  override fun resolveButtonClicked() {
    // The cached response may be absent; in that case the steps flag stays false.
    val response = mAlarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)
    // We have to get the response from cache so we can populate the correct gps steps sharing bits
    var gpsStepsAccept = false
    // Only the first care-receiver item's permissions are read; a null anywhere along this chain
    // leaves gpsStepsAccept false.
    response?.ambientCareReceiverItems?.getOrNull(0)?.ambientCareReceiverPermissions?.let {
      gpsStepsAccept = it.stepsAccept
    }

    // Location is always reported as accepted here, whatever the current permission state.
    ambientManager.sendPermissionsUpdate(true, gpsStepsAccept)

    // The check runs after the update is sent, so missing permissions or a disabled geofence still
    // lead to the settings screen.
    if (isNavigationNeeded()) {
      view?.navigateToLocationSettings()
    } else {
      view?.exit()
    }
  }

  private fun updateResolveButton() {
    if (!isNavigationNeeded()) {
      view?.showEnableLocationSharingButton()
    } else {
      view?.showNavigateToLocationSettingsButton()
    }
  }

  private fun isNavigationNeeded(): Boolean {
    val hasLocationPermission = utils.hasLocationPermission(mAlarmApplication.context)
    val hasActivityRecognitionPermission = utils.hasActivityRecognitionPermission(mAlarmApplication.context)
    // The cast fails with ClassCastException if sessionInfoAdapter is not a GeoServicesAdapter.
    val geoServicesAdapter = mAlarmApplication.sessionInfoAdapter as GeoServicesAdapter
    val geoFenceIsEnabled = (geoServicesAdapter).geoFenceIsEnabled
    // Any single missing item makes navigation needed. For example, both permissions granted with
    // the geofence disabled gives true and shows the settings button.
    return !hasLocationPermission || !geoFenceIsEnabled || !hasActivityRecognitionPermission
  }
}
