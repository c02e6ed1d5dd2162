package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverWelcomeBackView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Screen that asks the user if they want to use the Ambient Care Receiver.
 */
interface AmbientCareReceiverWelcomeBackPresenter : AlarmPresenter<AmbientCareReceiverWelcomeBackView, AlarmNoClient> {
  /**
   * Selects not showing the welcome screen again; nothing is saved until continueButtonClicked.
   */
  fun continueUseDeviceClicked()

  fun useThisDeviceClicked()

  fun continueButtonClicked()
}
