package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverInviteInfoView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * The care receiver has been created and invited, so going back into the add flow makes no
 * sense: back, cancel and the button all return to the dashboard.
 */
class AmbientCareGiverInviteInfoPresenterImpl(application: AlarmApplication) :
        AlarmPresenterImpl<AmbientCareGiverInviteInfoView, AlarmNoClient>(application), AmbientCareGiverInviteInfoPresenter {

    override fun createClient(): AlarmNoClient {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onBackToDashboardButtonClicked() {
        view?.goToDashboard()
    }

    override fun onBackButtonClicked() {
        view?.goToDashboard()
    }

    override fun onCancelButtonClicked() {
        view?.goToDashboard()
    }
}
