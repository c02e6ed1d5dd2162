/*
 * Drives the ambient settings screen, which lets the user make this device the primary one. The
 * constructor reads the first care receiver's steps and GPS flags from the cached
 * GetCareReceiversListResponse once, and onStart rereads that cache for the current device name. A
 * button click opens a confirmation dialog. Confirmation then takes one of two paths: if both
 * flags and both device permissions are present, it sends the stored flags to the ambient manager
 * and exits; if any is missing, it opens onboarding instead.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.AmbientCareReceiverUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.InjectorUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientSettingsView
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverPermissions
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class AmbientSettingsPresenterImpl(
    application: AlarmApplication,
    manager: IMultiSystemAccessManager = MultiSystemAccessManager(),
    private val injectorUtils: InjectorUtils = InjectorUtils(),
    private val ambientManager: AmbientManager = AmbientManager.getInstance(application.context)
) : AlarmPresenterImpl<AmbientSettingsView, AlarmNoClient>(application, manager),
    AmbientSettingsPresenter {

    private val utils: AmbientCareReceiverUtils = injectorUtils.provideUtils()
    private val ambientPreferencesAdapter: AmbientPreferencesAdapter =
        injectorUtils.provideAmbientPreferencesAdapter(mAlarmApplication.context)
    /**
     * Both flags are fixed at construction. A missing cache, an empty item list or an absent
     * permissions object makes them false.
     */
    private val stepsAccept: Boolean
    private val gpsAccept: Boolean

    init {
        val cached: GetCareReceiversListResponse? = application.getCachedResponse<GetCareReceiversListResponse>(GetCareReceiversListResponse::class.java)
        // Only the first care receiver item is considered, and any later items are ignored.
        val permissions: AmbientCareReceiverPermissions? = cached?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions
        stepsAccept = permissions?.stepsAccept ?: false
        gpsAccept = permissions?.gpsAccept ?: false
    }

    override fun onUseThisDeviceButtonClicked() {
        getView()?.showConfirmationDialog()
    }

    override fun useThisDeviceConfirmed() {
        // This is set before the branch, so it is true on both the exit path and the onboarding
        // path.
        ambientPreferencesAdapter.shouldShowWelcomeScreen = true
        if (permissionsGranted()) {
            // The view is told to exit before the update is sent. The update carries the flags
            // captured at construction, not a fresh read of the cache.
            getView()?.exit()
            ambientManager.sendPermissionsUpdate(stepsAccept, gpsAccept)
        } else {
            getView()?.navigateToOnboardingSteps()
        }
    }

    override fun onStart() {
        super.onStart()
        val cached: GetCareReceiversListResponse? = mAlarmApplication.getCachedResponse<GetCareReceiversListResponse>(GetCareReceiversListResponse::class.java)
        val permissions: AmbientCareReceiverPermissions? = cached?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions
        // With no cached item or description, the view receives an empty string as the device
        // name.
        getView()?.setCurrentDeviceName(permissions?.ambientPrimaryDeviceDescription ?: "")
    }

    /**
     * Both cached server flags and both device permission checks (activity recognition, location) must pass.
     */
    private fun permissionsGranted(): Boolean =
        stepsAccept && gpsAccept &&
                utils.hasActivityRecognitionPermission(mAlarmApplication.context) &&
                utils.hasLocationPermission(mAlarmApplication.context)

    override fun createClient(): AlarmNoClientImpl =
        AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
}
