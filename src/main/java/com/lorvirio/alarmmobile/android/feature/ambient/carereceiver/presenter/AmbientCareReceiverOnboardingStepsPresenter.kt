/*
 * Declares the contract for the onboarding steps presenter. It is bound to
 * AmbientCareReceiverOnboardingStepsView and has callbacks for skipping, enabling activity or
 * location sharing, and reacting to permission updates.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverOnboardingStepsView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareReceiverOnboardingStepsPresenter : AlarmPresenter<AmbientCareReceiverOnboardingStepsView, AlarmNoClient> {

    fun onSkipButtonClicked()

    fun enableActivitySharingClicked()

    fun enableLocationSharingClicked()

    fun onPermissionUpdate()
}
