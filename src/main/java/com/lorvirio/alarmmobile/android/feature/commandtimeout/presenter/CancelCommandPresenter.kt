package com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter

import com.lorvirio.alarmmobile.android.feature.commandtimeout.client.CancelCommandClient
import com.lorvirio.alarmmobile.android.feature.commandtimeout.ui.CancelCommandView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The screen offering to cancel a command that timed out.
 */
interface CancelCommandPresenter : AlarmPresenter<CancelCommandView, CancelCommandClient> {

    fun onCancelButtonClick(customerId: Int, eventId: Long)
}
