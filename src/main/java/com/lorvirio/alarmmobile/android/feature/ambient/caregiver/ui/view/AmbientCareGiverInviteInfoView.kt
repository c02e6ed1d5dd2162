/*
 * Screen contract driven by AmbientCareGiverInviteInfoPresenter, which can send the user on
 * through goToDashboard.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverInviteInfoPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareGiverInviteInfoView : AlarmView<AmbientCareGiverInviteInfoPresenter> {
    fun goToDashboard()
}
