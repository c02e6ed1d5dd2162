/*
 * Asks Android for the location permissions that geofencing needs when tracking is configured but
 * those permissions are missing. Based on the user's answers, it either starts the location
 * service or asks the server to pause tracking. checkForMissingLocationPermissions registers the
 * client and requests the location settings, and onUpdate turns a suitable reply into a permission
 * request. MainActivity passes the permission results to onRequestPermissionsResult and
 * onRequestBackgroundLocationPermissionResult. Every pause outcome shows a snackbar and
 * unregisters the client; the other listener callbacks do nothing.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.content.pm.PackageManager
import android.os.Bundle
import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClientImpl
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter

class LocationPermissionPresenter(private val alarmApplication: AlarmApplication,
                                  private val mainActivity: MainActivity) :
    AlarmClient.AlarmClientListener, BaseLocationPresenter {

    /**
     * The client is given this presenter as its listener, so settings replies arrive in onUpdate
     * and pause replies arrive in the onPauseUnpause callbacks.
     */
    private val client = LocationClientImpl(alarmApplication, alarmApplication.requestProcessor, this)

    override fun onRetryDialogCanceled(objectId: String?) {}

    override fun onRetryDialogConfirmed(objectId: String?) {}

    override fun onPollingStarted(processId: Bundle?) {}

    override fun <T : BaseTokenRequest<*>?> onNoConnection(t: T) {}

    override fun onRequestFinished(processId: Bundle?) {}

    override fun <T : BaseResponse> onUberPollingSucceeded(response: T, processId: Bundle?) {}

    /**
     * A permission request follows only for a settings response whose user is subscribed to geo
     * location and has not paused it; every other response is ignored.
     */
    override fun <T : BaseResponse?> onUpdate(response: T, processId: Bundle?) {
        if (response is GetGeoLocationSettingsResponse &&
            response.selfSubscribedToGeoLocation &&
            !response.selfPausedGeoLocation) {

            mainActivity.requestAndroidPermissions(
                2010,
                LocationRequestFragmentHelper.getRequiredPermissions())
        }
    }

    override fun onPauseUnpauseRequestSuccess(pausing: Boolean) {
        showGeoServicesStoppedSnackbar()
    }

    override fun onPauseUnpauseRequestAuthenticationFailure(pausing: Boolean) {
        showGeoServicesStoppedSnackbar()
    }

    override fun onPauseUnpauseRequestHttpFailure(pausing: Boolean) {
        showGeoServicesStoppedSnackbar()
    }

    /**
     * Success and both failure callbacks of the pause request end up here, so the snackbar shows
     * whatever the outcome, and the delegate registration is dropped afterwards.
     */
    private fun showGeoServicesStoppedSnackbar() {
        mainActivity.showGeoServicesStoppedSnackbar()
        unregisterFromDelegates()
    }

    override fun <T : BaseResponse?> onUberPollingTimeout(response: T, processId: Bundle?) {}

    /**
     * Settings are requested only when geofencing is enabled, a geofence password is stored and
     * the permissions are not granted. Registering first lets the reply reach onUpdate.
     */
    fun checkForMissingLocationPermissions(geoServicesAdapter: GeoServicesAdapter) {
        if (geoServicesAdapter.geoFenceIsEnabled &&
            !BaseStringUtils.isNullOrEmpty(geoServicesAdapter.geoFencePassword) &&
            !mainActivity.areLocationPermissionsGranted()) {

            client.registerAsDelegate()
            client.doGetGeoLocationSettingsRequest(alarmApplication.selectedCustomerId)
        }
    }

    fun onRequestPermissionsResult(applicationInstance: AlarmMobile, permissions: Array<String>, grantResults: IntArray) {
        // Pairs each permission with its grant result by position. A permission repeated in the
        // array keeps its last result, and entries beyond the shorter array are dropped.
        val permissionsMap = permissions.zip(grantResults.toTypedArray()).toMap()

        // A permission absent from the results counts as denied.
        val locationPermissionGranted =
            (permissionsMap[ACCESS_FINE_LOCATION] ?: PackageManager.PERMISSION_DENIED) ==
                PackageManager.PERMISSION_GRANTED

        // Background location is checked only once foreground location has been granted; otherwise
        // it counts as not granted.
        val backgroundLocationPermissionGranted = if (locationPermissionGranted) {
            LocationRequestFragmentHelper.userHasGrantedBackgroundLocationPermission(alarmApplication.context)
        } else { false }

        // Activity recognition is checked only on Android 10 and newer; on older versions it
        // counts as granted.
        val activityPermissionGranted = if (VersionUtils.isVersionAtLeast10()) {
            (permissionsMap[ACTIVITY_RECOGNITION] ?: PackageManager.PERMISSION_DENIED) ==
                PackageManager.PERMISSION_GRANTED
        } else { true }

        // Example: on Android 11, with fine location and activity recognition granted but
        // background location missing, the user is sent to the separate background request. That
        // answer returns through onRequestBackgroundLocationPermissionResult, and every other
        // combination is settled right away.
        if (VersionUtils.isVersionAtLeast11() &&
            !backgroundLocationPermissionGranted &&
            locationPermissionGranted &&
            activityPermissionGranted) {

            mainActivity.requestBackgroundLocationPermission(backgroundLocationPermissionGranted, activityPermissionGranted)
        } else {
            // Tracking starts only when both background location and activity recognition are
            // granted. For example, fine location granted but activity recognition denied gives
            // false, which leads to a pause request.
            startPauseLocationServices(
                applicationInstance,
                backgroundLocationPermissionGranted && activityPermissionGranted
            )
        }
    }

    fun onRequestBackgroundLocationPermissionResult(applicationInstance: AlarmMobile) {
        startPauseLocationServices(
            applicationInstance,
            mainActivity.areLocationPermissionsGranted()
        )
    }

    /**
     * Pausing goes through the server with the device uid, the stored geofence password and the
     * selected customer. The result arrives at one of the onPauseUnpause callbacks, which
     * unregister the client.
     */
    private fun startPauseLocationServices(applicationInstance: AlarmMobile, shouldStart: Boolean) {
        if (shouldStart) {
            alarmApplication.startLocationService()
        } else {
            client.doPauseUnpauseTrackingRequest(
                VersionUtils.getDeviceUid(alarmApplication),
                VersionUtils.getHaiku(),
                applicationInstance.geoServicesAdapter.geoFencePassword,
                alarmApplication.selectedCustomerId,
                true
            )
        }
    }

    fun unregisterFromDelegates() {
        client.unregisterFromDelegates()
    }

    companion object
}
