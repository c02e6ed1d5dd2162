package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model

import android.Manifest
import com.lorvirio.alarmmobile.android.util.VersionUtils

/**
 * The runtime permissions the care receiver features ask for on this Android version, and the
 * preference keys under which LocationRequestFragmentHelper records that they were asked once.
 */
object AmbientCareReceiverPermissionsHelper {

    const val locationSharedPrefKey = "AMBIENT_HAVE_REQUESTED_LOCATION_PERMISSIONS"

    const val activityRecognitionSharedPrefKey = "AMBIENT_HAVE_REQUESTED_ACTIVITY_RECOGNITION_PERMISSIONS"

    /**
     * Sharing the location needs the precise location, and from Android 10 on also the location in
     * the background.
     */
    val requiredLocationPermissions: Array<String>
        get() = if (VersionUtils.isVersionAtLeast10()) {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    /**
     * Counting steps needs activity recognition from Android 10 on; before that there is nothing
     * to ask for.
     */
    val requiredActivityRecognitionPermissions: Array<String>
        get() = if (VersionUtils.isVersionAtLeast10()) {
            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)
        } else {
            emptyArray()
        }
}
