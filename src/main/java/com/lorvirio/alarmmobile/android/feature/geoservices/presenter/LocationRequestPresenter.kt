/*
 * Lists the events a location permission flow reacts to. These are the screen resuming with the
 * current permission state, clicks in each dialog, and the granted or
 * missing-background-permission outcomes. LocationRequestPresenterHelper calls back into an
 * implementation of it.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter

interface LocationRequestPresenter {
    fun onResumeCalled(hasLocationPermission: Boolean,
                       hasActivityPermission: Boolean,
                       canPromptAgain: Boolean)
    fun locationPermissionDialogAllowClicked()
    fun locationPermissionDialogDenyClicked()
    fun locationPermissionGranted()
    fun backgroundLocationPermissionMissing()
    fun enableGeoServicesDialogConfirmClicked(requestMade: Boolean)
    fun enableGeoServicesDialogCancelClicked()
    fun wrongPermissionsDialogConfirmClicked()
    fun wrongPermissionsDialogGoToSettingsClicked()
    fun wrongPermissionsDialogGoToLocationSettingsClicked()
    fun wrongPermissionsDialogCancelClicked()
}
