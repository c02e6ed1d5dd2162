package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientSettingsCardView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The dashboard card that leads a care receiver to the ambient settings.
 */
interface AmbientSettingsCardPresenter : AlarmPresenter<AmbientSettingsCardView, AlarmNoClient> {

    fun onSettingsButtonClicked()
}
