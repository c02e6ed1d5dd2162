package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ResendInviteClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * The dialog that sends a care receiver's invite (welcome letter) again.
 */
interface ResendInvitePresenter : AlarmPresenter<AlarmView<ResendInvitePresenter>, ResendInviteClient> {
    fun resendButtonClicked()
}
