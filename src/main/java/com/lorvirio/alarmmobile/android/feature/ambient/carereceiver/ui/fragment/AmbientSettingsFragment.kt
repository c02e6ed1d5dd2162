/*
 * Settings screen that shows the current device name and a button to use this device instead. A
 * button click goes to the presenter, which calls showConfirmationDialog. The dialog's result
 * comes back through onDialogFinished under CONFIRMATION_REQUEST_CODE, and only a positive answer
 * reaches useThisDeviceConfirmed. The presenter can then call navigateToOnboardingSteps, which
 * builds the next screen from the cached care receiver list.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientSettingsPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientSettingsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientSettingsView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.sectoralarm.sectoradc.R

class AmbientSettingsFragment : AlarmMvpFragment<AlarmNoClient, AmbientSettingsView, AmbientSettingsPresenter>(), AmbientSettingsView {

    /**
     * Assigned in onCreateView; setCurrentDeviceName before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDeviceTextView: AlarmTextView
    private lateinit var useThisDeviceButton: View

    override fun createPresenter(): AmbientSettingsPresenterImpl = AmbientSettingsPresenterImpl(alarmApplication)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.ambient_settings_fragment, container, false)

        currentDeviceTextView = rootView.findViewById(R.id.current_device_name)
        useThisDeviceButton = rootView.findViewById<View>(R.id.use_this_device_button).apply {
            setOnClickListener {
            presenter.onUseThisDeviceButtonClicked()
        } }

        return rootView
    }
    override fun getTitleResource() = R.string.ambient_settings

    override fun hasTitle(): Boolean = true

    override fun showBackArrow(): Boolean = true

    override fun setCurrentDeviceName(currentDeviceName: String) {
        currentDeviceTextView.text = currentDeviceName
    }

    override fun showConfirmationDialog() {
        // The fragment and request code are passed to the builder so the result is sent back to
        // onDialogFinished with code 1.
        val dialog = AlarmDialogFragmentNew.Builder(this, CONFIRMATION_REQUEST_CODE)
            .title(getString(R.string.ambient_settings_confirmation_title))
            .message(getString(R.string.ambient_setttings_use_device_confirmation_message, BaseVersionUtils.getPhoneDescription()))
            .positiveButton(R.string.ambient_use_this_device)
            .negativeButton(R.string.ambient_cancel)
            .build()

        showFragmentDialog(dialog)
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code go to the base class; for this code, any result other
        // than RESULT_POSITIVE is ignored.
        if (requestCode == CONFIRMATION_REQUEST_CODE) {
            if (resultCode == RESULT_POSITIVE) {
                presenter?.useThisDeviceConfirmed()
            }
        } else {
            super.onDialogFinished(requestCode, resultCode, data)
        }
    }

    override fun navigateToOnboardingSteps() {
        // The cached response may be missing, so every step uses a safe call. Only the first care
        // receiver item is read. For example, a missing response, an empty list or a null flag all
        // end as false in the elvis defaults below.
        val getCareReceiversListResponse = alarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)
        val ambientCareReceiverPermissions = getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions
        val stepsPermissionAccepted = ambientCareReceiverPermissions?.stepsAccept
        val gpsPermissionAccepted = ambientCareReceiverPermissions?.gpsAccept
        val fragment = AmbientCareReceiverOnboardingStepsFragment.newInstance(
            stepsAccepted = stepsPermissionAccepted ?: false,
            gpsAccepted = gpsPermissionAccepted ?: false
        )
        startNewFragment(fragment, true)
    }

    override fun exit() = finishFragment()

    companion object {

        // Identifies the confirmation dialog's result in onDialogFinished.
        private const val CONFIRMATION_REQUEST_CODE = 1
    }
}
