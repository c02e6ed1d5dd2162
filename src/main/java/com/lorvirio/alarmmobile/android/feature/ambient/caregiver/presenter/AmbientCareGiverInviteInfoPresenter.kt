package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverInviteInfoView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The last step of adding a care receiver: the invite was sent, every way out leads back to the
 * dashboard.
 */
interface AmbientCareGiverInviteInfoPresenter : AlarmPresenter<AmbientCareGiverInviteInfoView, AlarmNoClient> {
    fun onBackToDashboardButtonClicked()
    fun onBackButtonClicked()
    fun onCancelButtonClicked()
}
