/*
 * Runs the dashboard card that shows a care receiver's step count against a daily average, or a
 * prompt to grant the permissions step counting needs. The presenter, built from the application
 * and the AmbientManager instance, drives the card: it switches between the steps content and the
 * permission content, fills the progress bar, summary icon and spoken description through the two
 * show methods, and asks for permissions when the enable button is tapped. init binds every
 * lateinit view, so it must run before any view callback. A permission result carrying the
 * pedometer request code and each dashboard refresh are both passed back to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.bussinessobject.AmbientProgressBarModel
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientProgressBarView
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientActivityCardPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientActivityCardPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientActivityCardView
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.view.ActionButton
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.sectoralarm.sectoradc.R

class AmbientActivityCardFragment :
    AlarmMvpCardFragment<AlarmNoClient, AmbientActivityCardView, AmbientActivityCardPresenter>(),
    AmbientActivityCardView {

    /**
     * Kept so updateStepsView can put the spoken summary of the whole card on the content root.
     */
    private lateinit var rootView: View
    private lateinit var stepsContentView: View
    private lateinit var permissionNeededView: View
    private lateinit var stepsView: AmbientProgressBarView
    private lateinit var stepsSummary: AlarmTextView
    private lateinit var stepsSummaryIcon: RtlImageView
    private lateinit var enablePermissionButton: ActionButton

    override fun onNestedRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The grant results are not read here; the presenter is told the card is shown again and
        // decides what to display, while every other request code goes to the base class.
        if (requestCode == REQUEST_PEDOMETER_PERMISSIONS_CODE) {
            getPresenter().onCardShown()
        } else {
            super.onNestedRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun generateDashboardCard() = AmbientActivityDashboardCard()

    override fun init(content: View) {
        rootView = content
        stepsContentView = content.findViewById(R.id.steps_content)
        permissionNeededView = content.findViewById(R.id.permission_needed_content)
        stepsView = content.findViewById(R.id.steps_view)
        stepsSummary = content.findViewById(R.id.steps_summary)
        stepsSummaryIcon = content.findViewById(R.id.steps_summary_icon)
        enablePermissionButton = content.findViewById(R.id.enable_permission_button)
        // The safe call skips the click when no presenter is attached.
        enablePermissionButton.setOnClickListener { presenter?.enableActivitySharingClicked() }
    }

    override fun setHeaderTalkBackActionDescription(header: View?) {
        // TalkBack reads the card title from the dashboard card description for the header.
        header?.contentDescription = getString(mDashboardCard.cardTitleResource)
    }

    override fun createPresenter(): AmbientActivityCardPresenterImpl {
        val alarmApplication = getAlarmApplication()
        val ambientManager = AmbientManager.getInstance(alarmApplication.context)
        return AmbientActivityCardPresenterImpl(alarmApplication, ambientManager = ambientManager)
    }

    override fun showBelowDailyAverage(currentStepCount: Int, goal: Int) =
        updateStepsView(
            currentStepCount = currentStepCount,
            goal = goal,
            summaryTextResId = R.string.ambient_below_daily_average,
            stepsColorResId = if (currentStepCount == 0) {
                // With zero steps the bar is drawn grey instead of blue, so an empty day does not
                // look like progress.
                R.color.black_60
            } else {
                R.color.adc_accent_blue
            },
            summaryIconRotation = 180f,
            summaryIconAndValueColorResId = R.color.black_60
        )

    /**
     * Passing the step count as the goal fills the bar completely, e.g. 9000 steps gives the model
     * (9000, 9000) in green with the icon unrotated.
     */
    override fun showAboveDailyAverage(currentStepCount: Int) = updateStepsView(
        currentStepCount = currentStepCount,
        goal = currentStepCount,
        summaryTextResId = R.string.ambient_above_daily_average,
        stepsColorResId = R.color.ambient_circle_green_color,
        summaryIconRotation = 0f,
        summaryIconAndValueColorResId = R.color.ambient_circle_green_color
    )

    private fun updateStepsView(
        currentStepCount: Int,
        goal: Int,
        @StringRes summaryTextResId: Int,
        @ColorRes stepsColorResId: Int,
        summaryIconRotation: Float?,
        @ColorRes summaryIconAndValueColorResId: Int?
    ) {
        stepsSummary.setText(summaryTextResId)
        // A null rotation clears the icon; both callers in this class pass a rotation, so the icon
        // is always set from them.
        if (summaryIconRotation != null) {
            stepsSummaryIcon.setImageResource(R.drawable.icn_scenes_generic_1)
            stepsSummaryIcon.rotation = summaryIconRotation
            // A null colour falls back to the same grey used for the below-average state.
            stepsSummaryIcon.setTint(summaryIconAndValueColorResId ?: R.color.black_60)
        } else {
            stepsSummaryIcon.setImageDrawable(null)
        }

        stepsView.update(
            AmbientProgressBarModel(
                currentStepCount,
                goal,
                stepsColorResId
            )
        )

        // The card root gets one spoken sentence built from the count and the summary text, e.g.
        // 3000 steps with the below-average text.
        rootView.contentDescription = getString(
            R.string.ambient_steps_card_description,
            currentStepCount,
            getText(summaryTextResId)
        )
    }

    override fun showStepsContent() {
        stepsContentView.visibility = View.VISIBLE
        permissionNeededView.visibility = View.GONE
    }

    override fun showPermissionNeededContent() {
        stepsContentView.visibility = View.GONE
        permissionNeededView.visibility = View.VISIBLE
    }

    override fun requestPermissions(
        sharedPreferenceKey: String,
        permissions: Array<String>
    ) {
        // Nothing is requested while the fragment has no context.
        val context = context ?: return
        // Once asked before and no rationale can be shown any more, only the system settings can grant them
        if (!LocationRequestFragmentHelper.haveRequestedRequiredPermissions(context, sharedPreferenceKey) ||
            permissions.any {
                shouldShowRequestPermissionRationale(it)
            }
        ) {
            // Uses the pedometer code so the result returns to onNestedRequestPermissionsResult
            // and reaches the presenter.
            requestPermissions(
                REQUEST_PEDOMETER_PERMISSIONS_CODE,
                permissions
            )
        } else {
            // The settings screen is opened for a result under a separate code, which
            // onNestedRequestPermissionsResult does not route to the presenter.
            startActivityForResult(
                LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(context),
                GO_TO_SETTINGS_REQUEST_CODE
            )
        }
    }

    override fun setCardVisibility(visible: Boolean) {
        toggleCard(visible)
    }

    override fun getFragmentToLaunch() = null

    override fun shouldShowHeaderArrow() = false

    override fun shouldRefreshCard() = true

    override fun doRefreshCard() {
        super.doRefreshCard()
        // The base refresh runs first, then the presenter is told so it can reload the step data.
        presenter.doRefreshCalled()
    }

    override fun getContentLayoutResource() = R.layout.ambient_care_receiver_card

    override fun usesCardOverlay() = false

    companion object {
        /**
         * Must stay equal to the code checked in onNestedRequestPermissionsResult, or permission
         * results stop reaching the presenter.
         */
        private const val REQUEST_PEDOMETER_PERMISSIONS_CODE = 25
        private const val GO_TO_SETTINGS_REQUEST_CODE = 27
    }

}
