/*
 * Presenter contract for the care recipients screen: the base presenter plus care receiver click
 * handling, with one extra button action.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareRecipientsClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareReceiverViewClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareRecipientsView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareRecipientsPresenter : AlarmPresenter<AmbientCareRecipientsView, AmbientCareRecipientsClient>, AmbientCareReceiverViewClickListener {
    /**
     * Called when the add care recipient button is tapped.
     */
    fun addCareRecipientButtonClicked()
}
