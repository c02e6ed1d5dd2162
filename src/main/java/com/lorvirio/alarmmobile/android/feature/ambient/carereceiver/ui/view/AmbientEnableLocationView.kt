package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientEnableLocationPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract bound to AmbientEnableLocationPresenter. Either of two buttons can be shown: one
 * leads to app settings, the other enables location sharing.
 */
@Suppress("TooManyFunctions")
interface AmbientEnableLocationView : AlarmView<AmbientEnableLocationPresenter> {
    /**
     * Navigate to the app information settings screen in order to enable location data
     */
    fun navigateToLocationSettings()

    /**
     * Exit the screen
     */
    fun exit()

    /**
     * Show the navigate to the location settings view
     */
    fun showNavigateToLocationSettingsButton()

    /**
     * Show the enable location sharing view
     */
    fun showEnableLocationSharingButton()
}
