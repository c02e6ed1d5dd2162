/*
 * Contract for the caregiver card. It receives receivers already paired per page as
 * AmbientCardPresentable, plus a get-started view, detail navigation by id, the resend-invite and
 * sharing-off dialogs, and the login-info route.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.CardAmbientCareGiverPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CardAmbientCareGiverView : AlarmView<CardAmbientCareGiverPresenter> {
    fun updateView(items: List<AmbientCardPresentable>)
    fun goToCareReceiverDetailsInfoFragment(careReceiverId: Int)
    fun showResendInviteDialog(ambientCareReceiverItem: AmbientCareReceiverItem)
    fun showGetStartedView()
    fun showDataSharingTurnedOffDialog(careReceiverNickname: String)
    fun goToLoginInfoFragment()
}
