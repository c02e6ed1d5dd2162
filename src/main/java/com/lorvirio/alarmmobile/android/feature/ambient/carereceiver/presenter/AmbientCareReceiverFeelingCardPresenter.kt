package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverFeelingCardView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The dashboard card on which a care receiver reports how they feel.
 */
interface AmbientCareReceiverFeelingCardPresenter : AlarmPresenter<AmbientCareReceiverFeelingCardView, AlarmNoClient> {

    fun feelingGoodClicked()

    fun feelingOkClicked()

    fun feelingBadClicked()
}
