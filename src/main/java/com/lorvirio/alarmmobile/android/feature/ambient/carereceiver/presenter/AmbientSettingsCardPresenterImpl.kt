/*
 * Presenter for a settings card that is shown only while the ambient manager reports that the
 * current device is not the active one. Visibility is recomputed both on start and on each
 * refresh. The settings button sends the view to the ambient settings screen. Every view call is
 * skipped when getView() returns null.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientSettingsCardView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class AmbientSettingsCardPresenterImpl(
    application: AlarmApplication,
    manager: IMultiSystemAccessManager = MultiSystemAccessManager(),
    private val ambientManager: AmbientManager = AmbientManager.getInstance(application.context)
) : AlarmPresenterImpl<AmbientSettingsCardView, AlarmNoClient>(
    application,
    manager
), AmbientSettingsCardPresenter {

    override fun onStart() {
        updateCardVisibility()
    }

    override fun doRefreshCalled() {
        updateCardVisibility()
    }

    private fun updateCardVisibility() {
        // The flag is inverted: an active current device hides the card, and an inactive one shows
        // it.
        getView()?.setCardVisibility(!ambientManager.isCurrentDeviceActive())
    }

    override fun onSettingsButtonClicked() {
        getView()?.navigateToAmbientSettings()
    }

    /**
     * Builds the client from the application's request processor, with this presenter as the third
     * argument.
     */
    override fun createClient(): AlarmNoClientImpl =
        AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
}
