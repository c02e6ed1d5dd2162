package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverWelcomeBackPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract bound to AmbientCareReceiverWelcomeBackPresenter. It offers a choice between this
 * device and another one, plus exit and onboarding navigation.
 */
interface AmbientCareReceiverWelcomeBackView : AlarmView<AmbientCareReceiverWelcomeBackPresenter>{
    /**
     * Visually highlight the `Use this device` button
     */
    fun highlightUseThisDevice()

    /**
     * Visually highlight the `Continue using another device` button
     */
    fun highlightContinueUsingDevice()

    /**
     * Exit the activity
     */
    fun exitActivity()

    /**
     * Navigate to the onboarding steps screen
     */
    fun navigateToOnboardingSteps()
}
