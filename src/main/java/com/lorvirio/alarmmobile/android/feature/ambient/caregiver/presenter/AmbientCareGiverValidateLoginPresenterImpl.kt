/*
 * Checks a care receiver username before moving on. An empty name shows an error at once.
 * Otherwise the name is remembered, a loading bar is shown and a validation request is sent, and
 * the response either opens the login location step with that name or shows an existing-username
 * dialog.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverValidateLoginView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareGiverValidateLoginPresenterImpl(
    application: AlarmApplication
) : AlarmPresenterImpl<AmbientCareGiverValidateLoginView, ValidateAmbientCareReceiverLoginClient>(application),
    AmbientCareGiverValidateLoginPresenter {

    /**
     * Holds the last non-empty name sent, because onUpdate needs it to navigate.
     */
    private var username: String = ""

    override fun createClient(): ValidateAmbientCareReceiverLoginClientImpl {
        return ValidateAmbientCareReceiverLoginClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onNextButtonClicked(username: String) {
        // Only the empty string is rejected here; a name of spaces is still sent.
        if (username.isEmpty()) {
            view?.showEmptyUsernameError()
        } else {
            this.username = username
            view?.showLoadingBar()
            client?.doValidateAmbientCareReceiverLoginRequest(username)
        }
    }

    override fun <T : BaseResponse?> onUpdate(response: T, data: Bundle?) {
        super.onUpdate(response, data)
        // Other response types get only the base handling.
        if (response is ValidateAmbientCareReceiverLoginResponse) {
            if (response.isValid) {
                view?.goToLoginLocationFragment(username)
            } else {
                view?.showExistingUsernameErrorDialog()
            }

        }
    }
}
