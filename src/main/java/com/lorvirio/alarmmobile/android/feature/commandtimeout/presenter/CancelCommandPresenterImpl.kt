/*
 * Drives the cancel-command screen. A click queues a cancel through a CancelCommandClientImpl
 * built with this presenter as its listener. The matching reply clears the busy flag and tells the
 * view.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.commandtimeout.client.CancelCommandClient
import com.lorvirio.alarmmobile.android.feature.commandtimeout.client.CancelCommandClientImpl
import com.lorvirio.alarmmobile.android.feature.commandtimeout.ui.CancelCommandView
import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.response.GetCancelCommandResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Sends the cancel, and once the server has answered closes the screen (the history screen shows
 * whether the command was cancelled).
 */
class CancelCommandPresenterImpl(
        application: AlarmApplication,
        msaManager: IMultiSystemAccessManager
) : AlarmPresenterImpl<CancelCommandView, CancelCommandClient>(application, msaManager), CancelCommandPresenter {

    override fun createClient(): CancelCommandClient {
        // The client gets the application's request processor, and its replies come back to this
        // presenter's onUpdate.
        return CancelCommandClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onCancelButtonClick(customerId: Int, eventId: Long) {
        // One cancel at a time: further clicks are ignored until the answer comes.
        if (isProcessingRequest) {
            return
        }
        setProcessingRequest(true)
        // With no client the flag is already set and no reply can come, so later clicks stay
        // ignored.
        client?.doCancelCommandRequest(customerId, eventId)
    }

    override fun <T : BaseResponse?> onUpdate(response: T?, extras: Bundle?) {
        // The base handling runs for every response. Only a GetCancelCommandResponse clears the
        // flag, so other replies leave clicks blocked.
        super.onUpdate(response, extras)
        if (response is GetCancelCommandResponse) {
            setProcessingRequest(false)
            view?.updateUiOnCancel()
        }
    }
}
