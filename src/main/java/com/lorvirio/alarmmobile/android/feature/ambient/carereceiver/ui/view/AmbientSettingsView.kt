package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientSettingsPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract bound to AmbientSettingsPresenter. The device name may be null, so implementations
 * must handle a missing name.
 */
interface AmbientSettingsView : AlarmView<AmbientSettingsPresenter>{
    /**
     * Set the device name text view with the given name
     * @param name The name to be shown
     */
    fun setCurrentDeviceName(name: String)

    /**
     * Navigate to the Ambient Care Receiver onboarding steps screen
     */
    fun navigateToOnboardingSteps()

    /**
     * Show a dialog to confirm the action to disable the device from the user
     */
    fun showConfirmationDialog()

    /**
     * Exit the AmbientSettingsActivity
     */
    fun exit()
}
