/*
 * Records what the user chose in the permission dialogs and, when the screen resumes, turns it
 * into the next step on the presenter or view. Dialog clicks only set flags, and onResumeCalled
 * reads and clears them, so each choice is acted on only after Android's prompt or settings screen
 * returns. It also keeps the latest permission state, which enableGeoServicesDialogConfirmClicked
 * uses to skip the request when nothing is missing.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestView
import com.lorvirio.alarmmobile.android.util.VersionUtils

class LocationRequestPresenterHelper(private val presenter: LocationRequestPresenter) {
    /**
     * Each flag is set by a click and cleared by the next onResumeCalled, so each choice is
     * handled once.
     */
    private var userDeniedPermission = false
    private var userAllowedPermission = false
    private var launchedAndroidSettings = false
    var hasLocationPermission = false
        private set
    var hasActivityPermission = false
        private set

    fun onResumeCalled(view: LocationRequestView,
                       hasLocationPermission: Boolean,
                       hasActivityPermission: Boolean,
                       canPromptAgain: Boolean) {

        this.hasLocationPermission = hasLocationPermission
        this.hasActivityPermission = hasActivityPermission

        // On returning from app settings, the enable flow runs again if the user can still be
        // prompted; otherwise the flow ends as a cancel.
        if (launchedAndroidSettings) {
            launchedAndroidSettings = false

            if (canPromptAgain) {
                presenter.enableGeoServicesDialogConfirmClicked(requestMade = false)
            } else {
                presenter.wrongPermissionsDialogCancelClicked()
            }
        }

        // If both flags are set before the same resume, the allow click is handled and the deny
        // flag stays set until a later resume.
        if (userAllowedPermission) {
            userAllowedPermission = false

            if (this.hasLocationPermission) {
                presenter.locationPermissionGranted()
            } else {
                presenter.wrongPermissionsDialogCancelClicked()
            }
        } else if (userDeniedPermission) {
            userDeniedPermission = false

            if (canPromptAgain) {
                view.showWrongPermissionsDialog()
            } else {
                presenter.wrongPermissionsDialogCancelClicked()
            }
        }
    }

    fun locationPermissionDialogAllowClicked() {
        userAllowedPermission = true
    }

    fun locationPermissionDialogDenyClicked() {
        userDeniedPermission = true
    }

    fun wrongPermissionsDialogConfirmClicked() {
        presenter.enableGeoServicesDialogConfirmClicked(requestMade = false)
    }

    fun wrongPermissionsDialogGoToSettingsClicked(view: LocationRequestView) {
        launchedAndroidSettings = true
        view.goToAndroidSettings()
    }

    /**
     * Unlike the app settings button, this does not set launchedAndroidSettings, so returning from
     * location settings triggers no follow-up on resume.
     */
    fun wrongPermissionsDialogGoToLocationSettingsClicked(view: LocationRequestView) {
        view.goToLocationPermissionSettings()
    }

    fun showBackgroundLocationPermissionDialog(view: LocationRequestView) {
        view.showWrongPermissionsDialog()
    }

    fun enableGeoServicesDialogConfirmClicked(view: LocationRequestView, locationServicesDisabled: Boolean) {
        if (locationServicesDisabled) {
            view.showWrongPermissionsOpenSettingsDialog()
        } else {
            // Example: on Android 10 or newer, location granted without activity recognition shows
            // the request dialog, while on Android 9 location alone is enough.
            if (hasLocationPermission && (!VersionUtils.isVersionAtLeast10() || hasActivityPermission)) {
                presenter.locationPermissionGranted()
            } else {
                view.showLocationPermissionRequestDialog()
            }
        }
    }
}
