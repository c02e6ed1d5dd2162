/*
 * Lets the user choose between using this device and continuing to use another device, held in
 * useThisDevice, and acts on that choice when Continue is pressed. onStart re-highlights the
 * stored choice so the view matches it after returning. On Continue, the choice is saved as
 * shouldShowWelcomeScreen. Choosing this device either sends a full permission update and exits,
 * when both opt-in flags and both runtime permissions are present, or sends the user to the
 * onboarding steps. The other choice only exits.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.InjectorUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverWelcomeBackView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class AmbientCareReceiverWelcomeBackPresenterImpl(
  application: AlarmApplication,
  manager: IMultiSystemAccessManager = MultiSystemAccessManager(),
  private val stepsAccept: Boolean,
  private val gpsAccept: Boolean,
  private val injectorUtils: InjectorUtils = InjectorUtils(),
  private val ambientManager: AmbientManager = AmbientManager.getInstance(application.context)
) : AlarmPresenterImpl<AmbientCareReceiverWelcomeBackView, AlarmNoClient>(application, manager), AmbientCareReceiverWelcomeBackPresenter {
  private val utils = injectorUtils.provideUtils()
  private val ambientPreferencesAdapter = injectorUtils.provideAmbientPreferencesAdapter(application.context)

  /**
   * Starts true, so the first onStart highlights the use-this-device option.
   */
  private var useThisDevice = true

  override fun onStart() {
    super.onStart()
    if (useThisDevice) {
      view?.highlightUseThisDevice()
    } else {
      view?.highlightContinueUsingDevice()
    }
  }

  override fun createClient(): AlarmNoClientImpl {
    return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this)
  }

  override fun continueUseDeviceClicked() {
    useThisDevice = false
    view?.highlightContinueUsingDevice()
  }

  override fun useThisDeviceClicked() {
    useThisDevice = true
    view?.highlightUseThisDevice()
  }

  override fun continueButtonClicked() {
    // If "Continue using this device" is selected, then the welcome screen should not be displayed in the future.
    ambientPreferencesAdapter.shouldShowWelcomeScreen = useThisDevice
    if (useThisDevice) {
      if (permissionsGranted()) {
        // Sending (true, true) is consistent here because permissionsGranted has just confirmed
        // that both constructor flags are true.
        ambientManager.sendPermissionsUpdate(true, true)
      } else {
        view?.navigateToOnboardingSteps()
        // The early return makes navigating to onboarding replace exitActivity instead of
        // happening alongside it.
        return
      }
    }
    view?.exitActivity()
  }

  /**
   * All four conditions must hold. For example, stepsAccept true and gpsAccept false gives false
   * even with both runtime permissions granted, which leads to the onboarding steps.
   */
  private fun permissionsGranted(): Boolean = stepsAccept && gpsAccept && utils.hasActivityRecognitionPermission(mAlarmApplication.context)
    && utils.hasLocationPermission(mAlarmApplication.context)
}
