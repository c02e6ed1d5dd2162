package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareReceiverViewClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.CardAmbientCareGiverView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The dashboard card of a care giver: the care receivers two to a page, or an invite to get
 * started. Also the click listener of the receivers on the pages.
 */
interface CardAmbientCareGiverPresenter : AlarmPresenter<CardAmbientCareGiverView, AlarmNoClient>, AmbientCareReceiverViewClickListener {
    fun onInviteCareRecipientButtonClicked()
}
