/*
 * Onboarding screen where a care receiver turns on location sharing and activity sharing, or
 * skips. Button taps go to the presenter, which answers through the view callbacks: it marks
 * buttons as granted, asks for permissions, or leaves for the dashboard. Permission prompts use
 * request code 25, and results with that code go back to the presenter's onPermissionUpdate. If
 * permissions were prompted before and no rationale is left to show, the Android settings screen
 * opens with code 27 instead. Build the fragment with newInstance, because createPresenter reads
 * the GpsAccept and StepsAccept arguments that it stores.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverOnboardingStepsPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverOnboardingStepsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverOnboardingStepsView
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.widgets.AmbientCareReceiverPermissionButton
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class AmbientCareReceiverOnboardingStepsFragment :
    AlarmMvpFragment<AlarmNoClient, AmbientCareReceiverOnboardingStepsView, AmbientCareReceiverOnboardingStepsPresenter>(),
    AmbientCareReceiverOnboardingStepsView {

    /**
     * These buttons are set only in onCreateView, so a permission callback arriving before the
     * view exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var locationPermissionButton: AmbientCareReceiverPermissionButton
    private lateinit var activityPermissionButton: AmbientCareReceiverPermissionButton
    private lateinit var skipButton: AlarmTextView


    /**
     * A missing arguments bundle or a missing key gives false for that flag.
     */
    override fun createPresenter(): AmbientCareReceiverOnboardingStepsPresenterImpl =
        AmbientCareReceiverOnboardingStepsPresenterImpl(
            application = alarmApplication,
            stepsAccept = arguments?.getBoolean("StepsAccept") ?: false,
            locationAccept = arguments?.getBoolean("GpsAccept") ?: false
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.ambient_care_receiver_onboarding_steps_fragment, container, false)

        locationPermissionButton = view.findViewById(R.id.location_sharing_permission_button)
        // All three clickable views share buttonClicked, which picks the presenter call by
        // comparing the clicked view with these fields.
        locationPermissionButton.setOnClickListener { buttonClicked(it) }

        activityPermissionButton = view.findViewById(R.id.activity_sharing_permission_button)
        activityPermissionButton.setOnClickListener { buttonClicked(it) }

        skipButton = view.findViewById(R.id.skip_button)
        skipButton.setOnClickListener { buttonClicked(it) }

        // The caregiver name is put into the string resource first, and the result is then parsed
        // as HTML so markup in the resource is rendered; a missing name argument gives an empty
        // string.
        view.findViewById<TextView>(R.id.share_information_text).text =
            HtmlCompat.fromHtml(
                getString(
                    R.string.ambient_share_information,
                    arguments?.getString("EXTRA_AMBIENT_CARE_GIVER_NAME") ?: ""
                ),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )

        return view
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results that arrive after the fragment is detached are dropped, so the presenter is not
        // asked to update views that are gone.
        if (context == null) return

        when (requestCode) {
            // 25 is the code passed in requestPermissions below; any other code is handed to the
            // superclass.
            25 -> presenter?.onPermissionUpdate()
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun locationPermissionGranted(granted: Boolean) {
        locationPermissionButton.permissionGranted = granted
    }

    override fun activityRecognitionPermissionGranted(granted: Boolean) {
        activityPermissionButton.permissionGranted = granted
    }

    override fun requestPermissions(permissionPromptedSettingsKey: String, permissions: Array<String>) {
        context?.let { context ->
            if (LocationRequestFragmentHelper.haveRequestedRequiredPermissions(context, permissionPromptedSettingsKey)) {
                // Already asked before and no rationale is shown any more: the user has to grant it in the system settings
                val noRationaleToShow = permissions.none { shouldShowRequestPermissionRationale(it) }
                // Example: location was prompted before and shouldShowRequestPermissionRationale
                // is false for each permission, so settings open. If any permission still has a
                // rationale, the code falls through to the system dialog.
                if (noRationaleToShow) {
                    val gotToAndroidSettingsIntent =
                        LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(context)
                    startActivityForResult(gotToAndroidSettingsIntent, 27)
                    // Returning here stops the system dialog from being requested as well.
                    return
                }
            }

            // This calls the two-argument overload, with the request code first, not this
            // override.
            requestPermissions(25, permissions)
        }
    }

    override fun goToDashboard() {
        // Inside MainActivity only this fragment is finished, through finishFragment(2); any other
        // host activity is closed.
        when (activity) {
            is MainActivity -> finishFragment(2)
            else -> activity?.finish()
        }
    }

    private fun buttonClicked(view: View) {
        // A view that matches none of the three fields triggers no presenter call.
        when (view) {
            locationPermissionButton -> presenter?.enableLocationSharingClicked()
            activityPermissionButton -> presenter?.enableActivitySharingClicked()
            skipButton -> presenter?.onSkipButtonClicked()
        }
    }

    companion object {

        /**
         * The keys must match the ones createPresenter reads, or both flags fall back to false.
         */
        fun newInstance(gpsAccepted: Boolean, stepsAccepted: Boolean): AmbientCareReceiverOnboardingStepsFragment {
            val fragment = AmbientCareReceiverOnboardingStepsFragment()
            val bundle = Bundle()
            bundle.putBoolean("GpsAccept", gpsAccepted)
            bundle.putBoolean("StepsAccept", stepsAccepted)
            fragment.arguments = bundle
            return fragment
        }
    }

}
