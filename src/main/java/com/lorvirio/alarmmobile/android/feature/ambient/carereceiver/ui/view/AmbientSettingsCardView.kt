package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientSettingsCardPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract bound to AmbientSettingsCardPresenter. It covers card visibility and navigation
 * into the ambient settings screen.
 */
interface AmbientSettingsCardView : AlarmView<AmbientSettingsCardPresenter> {
    /**
     * Show or hide the card view
     * @param visible True if the view should be visible
     */
    fun setCardVisibility(visible: Boolean)

    /**
     * Navigate into the ambient settings screen
     */
    fun navigateToAmbientSettings()
}
