/*
 * Welcome-back screen where a returning care receiver chooses between using this device and
 * continuing with the device named in the CurrentDeviceDescription argument. Taps on the two
 * choices and on the continue button go to the presenter. The presenter calls back to highlight
 * one choice's icon, to open the onboarding steps screen, or to close the activity. The GpsAccept
 * and StepsAccept flags are read twice: once to build the presenter, and again when passed on to
 * the steps fragment.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverWelcomeBackPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverWelcomeBackPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverWelcomeBackView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.sectoralarm.sectoradc.R

class AmbientCareReceiverWelcomeBackFragment :
    AlarmMvpFragment<AlarmNoClient, AmbientCareReceiverWelcomeBackView, AmbientCareReceiverWelcomeBackPresenter>(),
    AmbientCareReceiverWelcomeBackView {

    /**
     * These are assigned only in onCreateView, so presenter callbacks must not reach highlightIcon
     * before the view is built.
     */
    private lateinit var currentDeviceName: AlarmTextView
    private lateinit var useThisDeviceText: AlarmTextView
    private lateinit var continueUseDeviceText: AlarmTextView
    private lateinit var continueUseDeviceIcon: RtlImageView
    private lateinit var useThisDeviceIcon: RtlImageView
    private lateinit var continueButton: AlarmButton

    /**
     * A missing arguments bundle or a missing key gives false for that flag.
     */
    override fun createPresenter(): AmbientCareReceiverWelcomeBackPresenterImpl =
        AmbientCareReceiverWelcomeBackPresenterImpl(
            application = alarmApplication,
            gpsAccept = arguments?.getBoolean("GpsAccept") ?: false,
            stepsAccept = arguments?.getBoolean("StepsAccept") ?: false,
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.ambient_care_receiver_onboarding_welcome_back_fragment, container, false)
        // The same name is shown on its own and also inserted into the continue-using text, and it
        // is an empty string when the argument is absent.
        val currentDeviceNameText = arguments?.getString("CurrentDeviceDescription") ?: ""

        currentDeviceName = view.findViewById(R.id.current_device_name)
        currentDeviceName.text = currentDeviceNameText

        useThisDeviceText = view.findViewById(R.id.use_this_device_text)
        useThisDeviceText.setOnClickListener {
            presenter.useThisDeviceClicked()
        }

        continueUseDeviceText = view.findViewById(R.id.continue_use_device_text)
        // The device name fills the format argument of the continue_using_device_text resource.
        continueUseDeviceText.text = getString(R.string.continue_using_device_text, currentDeviceNameText)
        continueUseDeviceText.setOnClickListener {
            presenter.continueUseDeviceClicked()
        }

        useThisDeviceIcon = view.findViewById(R.id.use_this_device_icon)
        continueUseDeviceIcon = view.findViewById(R.id.continue_use_device_icon)

        continueButton = view.findViewById(R.id.continue_button)
        continueButton.setOnClickListener {
            presenter.continueButtonClicked()
        }

        return view
    }

    override fun highlightUseThisDevice() {
        highlightIcon(useThisDeviceIcon)
    }

    override fun highlightContinueUsingDevice() {
        highlightIcon(continueUseDeviceIcon)
    }

    override fun navigateToOnboardingSteps() {
        val gpsAccept = arguments?.getBoolean("GpsAccept") ?: false
        val stepsAccept = arguments?.getBoolean("StepsAccept") ?: false
        // The flags are read again from this fragment's arguments, so the steps screen's presenter
        // gets the same values this screen's presenter received.
        startNewFragment(
            AmbientCareReceiverOnboardingStepsFragment.newInstance(gpsAccepted = gpsAccept, stepsAccepted = stepsAccept),
            true
        )
    }

    override fun exitActivity() {
        // This finishes the whole host activity, not just this fragment.
        alarmActivity.finish()
    }

    /**
     * Example: highlightIcon(useThisDeviceIcon) hides the continue icon and shows the
     * use-this-device icon, so at most one icon is visible; a view that matches neither field
     * hides both.
     */
    private fun highlightIcon(viewToHighlight: RtlImageView) {
        continueUseDeviceIcon.setVisibilityVisibleOrGone(viewToHighlight == continueUseDeviceIcon)
        useThisDeviceIcon.setVisibilityVisibleOrGone(viewToHighlight == useThisDeviceIcon)
    }

    companion object
}
