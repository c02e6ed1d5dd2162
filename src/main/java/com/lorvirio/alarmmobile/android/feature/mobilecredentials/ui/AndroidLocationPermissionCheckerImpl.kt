/*
 * Checks through ContextCompat whether fine location permission is granted; coarse location alone
 * gives false.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

internal class AndroidLocationPermissionCheckerImpl(private val context: Context) :
    AndroidLocationPermissionChecker {
    /**
     * The check runs on each call, so a grant made while the app runs is seen.
     */
    override fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
}
