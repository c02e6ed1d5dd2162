/*
 * Contract for the care recipients list screen: it receives the full list and shows loading. It
 * opens adding or a receiver's details by id, and shows the resend-invite and sharing-off dialogs.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareRecipientsPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareRecipientsView : AlarmView<AmbientCareRecipientsPresenter> {

    fun updateCareRecipientsList(items : MutableList<AmbientCareReceiverItem>)
    fun navigateToAddRecipientFragment()
    fun goToCareReceiverDetailsInfoFragment(careReceiverId: Int)
    fun showResendInviteDialog(ambientCareReceiverItem: AmbientCareReceiverItem)
    fun showLoading()
    fun showDataSharingTurnedOffDialog(careReceiverNickname: String)
}
