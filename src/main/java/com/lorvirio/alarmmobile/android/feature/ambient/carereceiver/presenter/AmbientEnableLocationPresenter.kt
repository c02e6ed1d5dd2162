package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientEnableLocationView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Screen that asks the user to enable location sharing in order to share location with their care givers.
 */
interface AmbientEnableLocationPresenter : AlarmPresenter<AmbientEnableLocationView, AlarmNoClient> {
  fun dismissButtonClicked()

  /**
   * Turns location sharing on and opens location settings when a permission or geofencing is still
   * off.
   */
  fun resolveButtonClicked()
}
