/*
 * Contract for the ambient settings screen: a button click asks for confirmation, and
 * useThisDeviceConfirmed acts once the user confirms.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientSettingsView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientSettingsPresenter : AlarmPresenter<AmbientSettingsView, AlarmNoClient> {
    fun onUseThisDeviceButtonClicked()
    fun useThisDeviceConfirmed()
}
