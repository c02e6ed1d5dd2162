/*
 * Works out which location and activity-recognition permissions the geo-services flow needs on
 * each Android version, and turns permission states and dialog results into calls on a
 * LocationRequestPresenter. The permission checks feed canPromptUserAgain and
 * shouldShowSettingsDialog, which choose between asking again and sending the user to settings.
 * getWrongPermissionDialog picks a request code, and onDialogFinished later sends that code back
 * to the presenter. The only stored state is a pair of SharedPreferences flags that record that
 * permissions were requested once.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenter
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.lorvirio.alarmmobile.core.dialog.DialogListener

object LocationRequestFragmentHelper {
    private fun userHasGrantedFineLocationPermission(context: Context): Boolean =
        PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Below Android 10 background location is not a separate permission, so it counts as granted.
     */
    fun userHasGrantedBackgroundLocationPermission(context: Context): Boolean {
        return if (!VersionUtils.isVersionAtLeast10()) {
            true
        } else {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
    }

    /**
     * Both fine and background location must be granted; below Android 10 this comes down to fine
     * location alone.
     */
    @JvmStatic
    fun userHasGrantedLocationPermission(context: Context): Boolean =
        userHasGrantedFineLocationPermission(context)
                && userHasGrantedBackgroundLocationPermission(context)

    @JvmStatic
    fun userHasGrantedActivityPermission(context: Context): Boolean {
        // Activity recognition needs a runtime grant only from Android 10, so older versions
        // report true.
        return if (!VersionUtils.isVersionAtLeast10()) {
            true
        } else {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACTIVITY_RECOGNITION)
        }
    }

    /**
     * Returns whether the flag under sharedPrefKey was already set, and sets it if it was not. The
     * first call therefore returns false and every later call returns true, so do not call this
     * just to read the flag.
     */
    fun haveRequestedRequiredPermissions(context: Context, sharedPrefKey: String): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val hasRequestedPermissions = preferences.getBoolean(sharedPrefKey, false)
        if (!hasRequestedPermissions) {
            val editor = preferences.edit()
            editor.putBoolean(sharedPrefKey, true)
            editor.apply()
        }
        return hasRequestedPermissions
    }

    @JvmStatic
    fun canPromptUserAgain(alarmActivity: BaseAlarmFragmentActivity) : Boolean {
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent denial, so a permission also counts as promptable when it is already granted.
        // Example: on Android 10, location is granted but activity recognition was permanently
        // denied, so the second operand is false and the result is false.
        return if (VersionUtils.isVersionAtLeast10()) {
            val canPromptBackground = ActivityCompat.shouldShowRequestPermissionRationale(alarmActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            val canPromptActivity = ActivityCompat.shouldShowRequestPermissionRationale(alarmActivity, Manifest.permission.ACTIVITY_RECOGNITION)

            (canPromptBackground || userHasGrantedLocationPermission(alarmActivity.applicationContext)) &&
                    (canPromptActivity || userHasGrantedActivityPermission(alarmActivity.applicationContext))
        } else {
            // Before Android 10 only fine location is checked.
            ActivityCompat.shouldShowRequestPermissionRationale(alarmActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    || userHasGrantedLocationPermission(alarmActivity.applicationContext)
        }
    }

    @JvmStatic
    fun shouldShowSettingsDialog(alarmActivity: BaseAlarmFragmentActivity): Boolean {
        // The two version branches use different keys, so a device that moves to Android 10 starts
        // with an unset flag.
        val sharedPrefKey = if (VersionUtils.isVersionAtLeast10()) {
            "HAVE_REQUESTED_PERMISSION_ANDROID_10"
        } else {
            "HAVE_REQUESTED_PERMISSION_PRE_ANDROID_10"
        }

        // The flag check runs first and sets the flag, so the first call returns false even when
        // prompting is blocked. Because of short-circuiting, canPromptUserAgain runs only once the
        // flag was already set.
        return haveRequestedRequiredPermissions(alarmActivity, sharedPrefKey)
                && !canPromptUserAgain(alarmActivity)
    }

    @JvmStatic
    fun getGoToAndroidSettingsIntent(context: Context): Intent {
        // Opens this app's details screen in system settings; the app is named by a package URI.
        return Intent().apply {
            action = ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
        }
    }

    /**
     * The dialog's result comes back through onDialogFinished under request code 1005.
     */
    @JvmStatic
    fun getEnableGeoServicesDialog(listener: DialogListener, context: Context, notificationTypesList: List<GeoServicesFeature>): AlarmDialogFragmentNew {
            // 1005: enable geo services prompt request code
            return DialogFactory.buildGeoServicesLocationRequestDialogFragment(
                    listener,
                    1005,
                    context,
                    true,
                    "EXTRA_TURN_ON",
                    notificationTypesList
            )
    }

    @JvmStatic
    fun getWrongPermissionDialog(listener: DialogListener, context: Context, shouldPromptUser: Boolean): AlarmDialogFragmentNew {
        val locationPermissionRequired = !userHasGrantedLocationPermission(context)
        val activityPermissionRequired = !userHasGrantedActivityPermission(context)
        // shouldPromptUser can override a true caller flag, and the request code then follows the
        // final prompt decision.
        val promptUser = this.shouldPromptUser(shouldPromptUser, locationPermissionRequired, activityPermissionRequired)
        val requestCode = getWrongPermissionDialogRequestCode(context, promptUser, activityPermissionRequired)

        return DialogFactory.buildGeoServicesWrongPermissionDialogFragment(
                listener,
                requestCode,
                context,
                promptUser,
                locationPermissionRequired,
                activityPermissionRequired
        )
    }

    // Request codes: 1005 enable prompt, 1006 geo services declined (its one button), 1007 wrong
    // permissions, 1008 go to app settings, 1009 go to location settings; result code 1 is the
    // positive button.
    @JvmStatic
    fun onDialogFinished(requestCode: Int, resultCode: Int, alarmActivity: BaseAlarmFragmentActivity, presenter: LocationRequestPresenter) {
        when (requestCode) {
            1005 -> {
                if (resultCode == RESULT_POSITIVE) {
                    // Calling shouldShowSettingsDialog here also sets the "requested" preference
                    // flag.
                    presenter.enableGeoServicesDialogConfirmClicked(shouldShowSettingsDialog(alarmActivity))
                } else {
                    presenter.enableGeoServicesDialogCancelClicked()
                }
            }
            // Any result code is treated as a cancel.
            1006 -> presenter.wrongPermissionsDialogCancelClicked()
            1007 -> {
                if (resultCode == RESULT_POSITIVE) {
                    presenter.wrongPermissionsDialogConfirmClicked()
                } else {
                    presenter.wrongPermissionsDialogCancelClicked()
                }
            }
            1008 -> {
                if (resultCode == RESULT_POSITIVE) {
                    presenter.wrongPermissionsDialogGoToSettingsClicked()
                } else {
                    presenter.wrongPermissionsDialogCancelClicked()
                }
            }
            1009 -> {
                if (resultCode == RESULT_POSITIVE) {
                    // The positive button leads to the location permission screen on Android 11+
                    // and to the app details settings on older versions.
                    if (VersionUtils.isVersionAtLeast11()) {
                        presenter.wrongPermissionsDialogGoToLocationSettingsClicked()
                    } else {
                        presenter.wrongPermissionsDialogGoToSettingsClicked()
                    }
                } else {
                    presenter.wrongPermissionsDialogCancelClicked()
                }
            }
        }
    }

    @JvmStatic
    fun getRequiredPermissions(): Array<String> = when {
        // On Android 11+ background location is left out of this array and is requested separately
        // through getBackgroundLocationPermission.
        VersionUtils.isVersionAtLeast11() -> {
            arrayOf(
                Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
        VersionUtils.isVersionAtLeast10() -> {
            // Android 10 requests all three permissions in one batch.
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        }
        else -> {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    @JvmStatic
    fun onRequestPermissionResult(permissions: Array<out String>,
                                  grantResults: IntArray,
                                  presenter: LocationRequestPresenter) {

        // zip stops at the shorter array. A permission missing from the map counts as denied,
        // because null == true is false. Example: empty arrays from a cancelled request make every
        // flag false, which leads to a deny.
        val permissionGrantMap: Map<String, Int> =
                permissions.zip(grantResults.toTypedArray()).toMap()

        val fineLocationGranted = permissionGrantMap[Manifest.permission.ACCESS_FINE_LOCATION]?.let { it == PackageManager.PERMISSION_GRANTED } == true

        val backgroundLocationGranted = when {
            // Background location is looked up only when fine location is granted on Android 10+;
            // below 10, fine location alone is enough.
            fineLocationGranted && VersionUtils.isVersionAtLeast10() -> {
                permissionGrantMap[Manifest.permission.ACCESS_BACKGROUND_LOCATION]?.let { it == PackageManager.PERMISSION_GRANTED } == true
            }
            fineLocationGranted -> { true }
            else -> { false }
        }

        val activityGranted = if (VersionUtils.isVersionAtLeast10()) {
            permissionGrantMap[Manifest.permission.ACTIVITY_RECOGNITION]?.let { it == PackageManager.PERMISSION_GRANTED } == true
        } else {
            true
        }

        when {
            // This branch must come before the next one. On Android 11+ background location is not
            // in the map, so backgroundLocationGranted would be false and the flow would wrongly
            // report a deny.
            VersionUtils.isVersionAtLeast11() && fineLocationGranted && activityGranted -> {
                presenter.backgroundLocationPermissionMissing()
            }
            // Example: on Android 10 with fine granted, background denied and activity granted,
            // backgroundLocationGranted is false, so the result is a deny.
            backgroundLocationGranted && activityGranted -> presenter.locationPermissionDialogAllowClicked()
            else -> presenter.locationPermissionDialogDenyClicked()
        }
    }

    @JvmStatic
    fun onRequestBackgroundLocationPermissionResult(context: Context?, presenter: LocationRequestPresenter) {
        // Rereads the current permission state instead of using request results; a null context
        // counts as denied.
        when {
            context == null -> presenter.locationPermissionDialogDenyClicked()
            userHasGrantedLocationPermission(context) && userHasGrantedActivityPermission(context) -> {
                presenter.locationPermissionDialogAllowClicked()
            }
            else -> presenter.locationPermissionDialogDenyClicked()
        }
    }

    @JvmStatic
    fun getBackgroundLocationPermission(): String = Manifest.permission.ACCESS_BACKGROUND_LOCATION

    /**
     * Returns false when the caller disabled prompting, or on Android 11+ when location is missing
     * but activity recognition is granted. Example: Android 11, location missing, activity granted
     * gives false.
     */
    private fun shouldPromptUser(defaultPromptBehavior: Boolean, locationPermissionRequired: Boolean, activityPermissionRequired: Boolean): Boolean {
        return when {
            !defaultPromptBehavior -> false
            VersionUtils.isVersionAtLeast11() && locationPermissionRequired && !activityPermissionRequired -> {
                false
            }
            else -> true
        }
    }

    /**
     * 1007 is used when prompting. Otherwise 1009 is used on Android 11+ when fine location and
     * activity are granted, so only background location is missing. Everything else gets 1008, the
     * app settings route.
     */
    private fun getWrongPermissionDialogRequestCode(context: Context, shouldPromptUser: Boolean, activityPermissionRequired: Boolean): Int {
        return when {
            shouldPromptUser -> 1007
            VersionUtils.isVersionAtLeast11() && userHasGrantedFineLocationPermission(context) && !activityPermissionRequired -> {
                1009
            }
            else -> 1008
        }
    }
}
