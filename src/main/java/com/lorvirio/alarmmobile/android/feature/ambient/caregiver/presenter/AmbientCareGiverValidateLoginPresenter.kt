package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverValidateLoginView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Checks that the chosen care receiver user name is free before the location step; the result is
 * handled in onUpdate.
 */
interface AmbientCareGiverValidateLoginPresenter : AlarmPresenter<AmbientCareGiverValidateLoginView,
        ValidateAmbientCareReceiverLoginClient> {
    fun onNextButtonClicked(username: String)
}
