package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsIntegrationMainView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The central station settings: the sections the login may see, and the system test mode state.
 */
interface CsIntegrationMainPresenter : AlarmPresenter<CsIntegrationMainView, CsSystemTestModeClient> {
    fun onLocationPhoneNumbersClick()
    fun onEmergencyContactsClick()
    fun onVerbalPassCodeClick()
    fun onSystemTestModeClick()
    fun onSetSystemOnTestRequestFailureRetry()
    fun onSetSystemOnTestRequestFailure()
    fun onSaveContactClick()
}
