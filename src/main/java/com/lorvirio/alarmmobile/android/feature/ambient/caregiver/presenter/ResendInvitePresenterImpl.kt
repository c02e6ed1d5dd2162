/*
 * Lets the resend-invite dialog send the welcome letter again: createClient builds the client on
 * the application's request processor, handing it this presenter, and resendButtonClicked passes
 * the stored careReceiverId to that client's request.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ResendInviteClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ResendInviteClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * Sends the welcome letter of careReceiverId again when the user confirms.
 */
class ResendInvitePresenterImpl(
        alarmApplication: AlarmApplication,
        private val careReceiverId: Int
) : AlarmPresenterImpl<AlarmView<ResendInvitePresenter>, ResendInviteClient>(alarmApplication), ResendInvitePresenter {

    override fun createClient(): ResendInviteClient {
        return ResendInviteClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun resendButtonClicked() {
        // The safe call skips the request when no client is present.
        client?.doSendAmbientCareReceiverWelcomeLetterRequest(careReceiverId)
    }
}
