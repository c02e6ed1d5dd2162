/*
 * Hosts the ambient care-receiver onboarding flow in a single fragment container and picks the
 * first fragment from an integer flow extra. newIntent packs the flow, the given name, the cached
 * device description and the GPS and steps flags into the intent. onCreate then hands all of the
 * intent's extras to the chosen fragment as its arguments. Back presses are ignored while this
 * activity is in front.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment.AmbientCareReceiverOnboardingStepsFragment
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment.AmbientCareReceiverWelcomeBackFragment
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverData
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverPermissions
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment.CommunityWatchPromotionFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.util.BrandingUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.google.android.material.appbar.AppBarLayout
import com.sectoralarm.sectoradc.R

class AmbientCareReceiverOnboardingActivity : BaseAlarmFragmentActivity() {

    private lateinit var appBarLayout: AppBarLayout

    override fun getFragmentContainerId(): Int = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ambient_care_receiver_onboarding_activity)
        initToolbar()

        // This step is skipped on recreation, so no second fragment is attached on top of the one
        // the fragment manager restores.
        if (savedInstanceState == null) {
            // A missing extra reads as 0, which matches neither constant and leads to finish().
            val flow = intent.getIntExtra(DEVICE_REGISTRATION_FLOW_EXTRA, 0)
            val fragment = when (flow) {
                // Flow 1 shows the onboarding steps with both boolean arguments false. Assigning
                // arguments afterwards replaces any bundle that newInstance set, so the fragment
                // sees the intent's extras.
                CARE_RECEIVER -> AmbientCareReceiverOnboardingStepsFragment.newInstance(false, false).apply {
                    arguments = intent.extras
                }
                // Flow 3 (SUCCESS) shows the welcome-back fragment, which also gets all the intent
                // extras.
                SUCCESS -> AmbientCareReceiverWelcomeBackFragment().apply {
                    arguments = intent.extras
                }
                else -> { // handle any unspecified or unknown values
                    null
                }
            }

            if (fragment != null) {
                // Whichever fragment was chosen, it is tagged with
                // CommunityWatchPromotionFragment's simple name.
                attachFragment(
                    fragmentContainerId, fragment, false, true, CommunityWatchPromotionFragment::class.java.simpleName
                )
            } else {
                // An unrecognised flow closes the activity at once rather than leaving the
                // container empty.
                finish()
            }
        }
    }

    private fun initToolbar() {
        appBarLayout = findViewById(R.id.app_bar_layout)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The notification bar and toolbar colours come from the application's branding manager,
        // and the toolbar colour is passed for two arguments.
        BrandingUtils.brandWindow(
            this,
            window,
            supportActionBar,
            resources,
            alarmApplication.brandingManager.notificationBarColor,
            alarmApplication.brandingManager.toolbarColor,
            alarmApplication.brandingManager.toolbarColor
        )
    }

    override fun onBackStackChanged() {
        // Override required as part of BaseAlarmFragmentActivity (no op for this event)
    }

    override fun <T : BaseTokenRequest<*>> handleNoConnection(request: T) {
        // Override required as part of BaseAlarmFragmentActivity (no op for this event)
    }

    override fun isUpdateRelevant(requestClass: String): Boolean {
        // Override required as part of BaseAlarmFragmentActivity (no op for this event)
        return false
    }

    override fun setFooterVisibility(visibility: Int) {
        // Override required as part of BaseAlarmFragmentActivity (no op for this event)
    }

    override fun updateForFragmentProperties(fragment: AlarmFragment) {
        // Override required as part of BaseAlarmFragmentActivity (no op for this event)
    }

    override fun onBackPressed() {
        // Back navigation is blocked in this flow
    }

    companion object {
        const val DEVICE_REGISTRATION_FLOW_EXTRA = "DeviceRegistrationEnum"
        const val SUCCESS = 3
        private const val CARE_RECEIVER = 1

        @JvmStatic
        fun newIntent(context: Context, careReceiverName: String?, flow: Int): Intent =
            Intent(context, AmbientCareReceiverOnboardingActivity::class.java).apply {
                // The cast requires the application context to be an AlarmApplication; otherwise a
                // ClassCastException is thrown.
                val application: AlarmApplication = context.applicationContext as AlarmApplication
                // Reads the cached AmbientCareReceiverData, not the care receivers list the
                // settings presenter reads. When nothing is cached, every extra derived from the
                // permissions is null.
                val cached: AmbientCareReceiverData? = application.getCachedResponse<AmbientCareReceiverData>(
                    AmbientCareReceiverData::class.java)
                val permissions: AmbientCareReceiverPermissions? = cached?.ambientCareReceiverPermissions
                putExtra(DEVICE_REGISTRATION_FLOW_EXTRA, flow)
                putExtra("EXTRA_AMBIENT_CARE_GIVER_NAME", careReceiverName)
                putExtra("CurrentDeviceDescription",
                    permissions?.ambientPrimaryDeviceDescription
                )
                // The flags are nullable Booleans, so they are stored as serializable extras. They
                // are null when no permissions are cached.
                putExtra("GpsAccept", permissions?.gpsAccept)
                putExtra("StepsAccept", permissions?.stepsAccept)
            }
    }
}
