package com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui

/**
 * Tells whether the app may use the phone's location.
 */
internal interface AndroidLocationPermissionChecker {
    fun hasPermission(): Boolean
}
