/*
 * Classifies location readiness by first asking the system LocationManager whether location is on,
 * then asking the permission checker whether access is granted.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.LocationStateDetector
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.LocationState

/**
 * The checker defaults to the fine location check, and a caller can pass another one.
 */
internal class AndroidLocationStateDetector(
    context: Context,
    private val permissionChecker: AndroidLocationPermissionChecker = AndroidLocationPermissionCheckerImpl(
        context
    )
) : LocationStateDetector {
    private val locationManager: LocationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun detect(): LocationState {
        return when {
            // This is checked first, so location switched off is reported even when permission is
            // also missing.
            !LocationManagerCompat.isLocationEnabled(locationManager) -> LocationState.LOCATION_NOT_ENABLED
            !permissionChecker.hasPermission() -> LocationState.LOCATION_PERMISSION_DENIED
            else -> LocationState.LOCATION_PERMISSION_GRANTED
        }
    }
}
