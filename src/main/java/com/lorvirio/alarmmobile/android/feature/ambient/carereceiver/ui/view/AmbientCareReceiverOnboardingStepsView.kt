package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverOnboardingStepsPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract bound to AmbientCareReceiverOnboardingStepsPresenter. Location and activity
 * recognition grants are reported separately, so one can be granted while the other is not.
 */
interface AmbientCareReceiverOnboardingStepsView : AlarmView<AmbientCareReceiverOnboardingStepsPresenter> {
    /**
     * Request the needed permissions
     */
    fun requestPermissions(permissionPromptedSettingsKey: String, permissions: Array<String>)

    /**
     * Set the location permission granted state
     */
    fun locationPermissionGranted(granted: Boolean)

    /**
     * Set the activity recognition permission granted state
     */
    fun activityRecognitionPermissionGranted(granted: Boolean)

    /**
     * Navigate to the care receiver dashboard
     */
    fun goToDashboard()
}
