/*
 * Drives an onboarding screen where the user opts in to sharing location and activity data. Each
 * click first sets that opt-in flag, then either asks the view to request the missing runtime
 * permissions or re-checks the current state. The shared step is checkPermissions. For each kind
 * it combines the granted permission with its opt-in flag and shows the result on the view. Once
 * both are true, it sets the welcome-screen preference, sends both flags through AmbientManager
 * and moves to the dashboard. It runs after each permission result and on each onStart, so a grant
 * made outside the screen is picked up.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.InjectorUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientCareReceiverPermissionsHelper
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverOnboardingStepsView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * Onboarding screen that asks for the location and activity recognition permissions.
 */
class AmbientCareReceiverOnboardingStepsPresenterImpl(
  application: AlarmApplication,
  manager: IMultiSystemAccessManager = MultiSystemAccessManager(),
  private val ambientManager: AmbientManager = AmbientManager.getInstance(application.context),
  injectorUtils: InjectorUtils = InjectorUtils(),
  private var stepsAccept: Boolean,
  private var locationAccept: Boolean
) : AlarmPresenterImpl<AmbientCareReceiverOnboardingStepsView, AlarmNoClient>(application, manager), AmbientCareReceiverOnboardingStepsPresenter {
  /**
   * Both helpers come from injectorUtils once, at construction; mAlarmApplication is usable here
   * because the superclass constructor runs before these property initializers.
   */
  private val utils = injectorUtils.provideUtils()
  private val ambientPreferencesAdapter = injectorUtils.provideAmbientPreferencesAdapter(mAlarmApplication.context)

  override fun createClient(): AlarmNoClientImpl {
    return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this)
  }

  override fun enableLocationSharingClicked() {
    // The flag is set before the check, so checkPermissions counts location as accepted even when
    // the permission was already granted and no request is made.
    locationAccept = true
    if (!utils.hasLocationPermission(mAlarmApplication.context)) {
      // The view gets the preference key and the permission list, and the result comes back
      // through onPermissionUpdate, which re-runs checkPermissions.
      view?.requestPermissions(AmbientCareReceiverPermissionsHelper.locationSharedPrefKey, AmbientCareReceiverPermissionsHelper.requiredLocationPermissions)
    } else {
      checkPermissions()
    }
  }

  override fun enableActivitySharingClicked() {
    stepsAccept = true
    // An empty required-permission list is treated like a granted permission, so no request is
    // shown and the state is re-checked directly.
    if (utils.hasActivityRecognitionPermission(mAlarmApplication.context) || AmbientCareReceiverPermissionsHelper.requiredActivityRecognitionPermissions.isEmpty()) {
      checkPermissions()
    } else {
      view?.requestPermissions(AmbientCareReceiverPermissionsHelper.activityRecognitionSharedPrefKey, AmbientCareReceiverPermissionsHelper.requiredActivityRecognitionPermissions)
    }
  }

  override fun onPermissionUpdate() {
    checkPermissions()
  }

  override fun onStart() {
    super.onStart()
    // Refresh the view to see if these permissions have been granted since we left the activity.
    checkPermissions()
  }

  override fun onSkipButtonClicked() {
    // Skip reports the flags as they stand without waiting for grants. For example, after clicking
    // only location, the update carries (true, false) even if the location request was denied.
    ambientPreferencesAdapter.shouldShowWelcomeScreen = true
    ambientManager.sendPermissionsUpdate(locationAccept, stepsAccept)
    view?.goToDashboard()
  }

  private fun checkPermissions() {
    // A permission granted before this screen still counts as false until its button is clicked.
    // For example, location is granted but locationAccept is false, so the result is false.
    val locationPermissions = utils.hasLocationPermission(mAlarmApplication.context) && locationAccept
    val hasActivityRecognitionPermission = utils.hasActivityRecognitionPermission(mAlarmApplication.context) && stepsAccept
    view?.locationPermissionGranted(locationPermissions)
    view?.activityRecognitionPermissionGranted(hasActivityRecognitionPermission)
    // Navigation happens only from whichever call completes the second permission; until then the
    // screen just updates its two indicators.
    if (locationPermissions && hasActivityRecognitionPermission) {
      // Both permissions are granted: report them and continue to the dashboard.
      ambientPreferencesAdapter.shouldShowWelcomeScreen = true
      ambientManager.sendPermissionsUpdate(locationAccept, stepsAccept)
      view?.goToDashboard()
    }
  }
}
