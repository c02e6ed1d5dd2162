/*
 * Hosts the Community Watch camera opt-in settings list. The presenter is built with a flag read
 * from the fragment arguments and drives the screen through the CommunityWatchCameraSettingsView
 * callbacks: it sets the user email, opens the per-camera select screen when a row is tapped,
 * shows the congratulations or "no camera selected" dialog, and can finish the activity. Dialog
 * results come back through onDialogFinished, keyed by request code, and are passed on to the
 * presenter. Instances should come from newInstance so the arguments carry the engagement flag.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsPresenter
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter.CommunityWatchCameraSettingsAdapter
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsView
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_NEGATIVE
import com.sectoralarm.sectoradc.R

class CommunityWatchCameraSettingsFragment : CommunityWatchBaseRecyclerFragment<CommunityWatchCameraSettingsClient, CommunityWatchCameraSettingsView, CommunityWatchCameraSettingsPresenter, CommunityWatchCameraSettingsPresentable, CommunityWatchCameraSettingsAdapter?>(), CommunityWatchCameraSettingsView, OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable> {
    /**
     * lateinit views are set in onCreateView; a view callback such as setUserEmail reaching the
     * fragment before then would throw UninitializedPropertyAccessException.
     */
    private lateinit var emailTextView: AlarmTextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    override fun createPresenter(): CommunityWatchCameraSettingsPresenter {
        // Missing arguments or a missing key yield false, so a fragment not made by newInstance
        // acts as if it was not opened by the engagement intent.
        val startedByEngagementTriggeredIntent = arguments?.getBoolean(STARTED_BY_CW_ENGAGEMENT_EXTRA) ?: false
        return CommunityWatchCameraSettingsPresenterImpl(alarmApplication, startedByEngagementTriggeredIntent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.community_watch_camera_settings_fragment, container, false)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        emailTextView = view.findViewById(R.id.user_email)
        return view
    }

    override fun initOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.initOptionsMenu(menu, inflater)
        // Adding the Done item is passed to the presenter as a callback, which leaves to the
        // presenter whether and when the item is added.
        presenter.onOptionsMenuInit {
            val addStringMenuItem = addStringMenuItem(menu, getString(R.string.done))
            // The tap is handled on the item's action view, so Done is routed straight to the
            // presenter rather than through the usual options-item selection.
            addStringMenuItem.actionView.setOnClickListener { presenter.onDoneClicked() }
        }
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // For the no-camera dialog only the negative "maybe later" button is reported; the
            // positive OK result is dropped. The congratulations dialog has only OK, so any result
            // counts as a dismissal.
            NO_CAMERAS_TO_OPT_IN_REQUEST_CODE -> if (resultCode == RESULT_NEGATIVE) {
                presenter?.noCameraDialogMaybeLaterClick()
            }
            CONGRATULATIONS_MESSAGE_REQUEST_CODE -> presenter?.congratsDialogDismissed()
            else -> super.onDialogFinished(requestCode, resultCode, intent)
        }
    }

    override fun getRefreshableView(): SwipeRefreshLayout {
        return swipeRefreshLayout
    }

    override fun getRecyclerViewAdapter(): CommunityWatchCameraSettingsAdapter {
        // The fragment itself is the listener, so row taps come back to onItemClicked, and the
        // view holders can also use it as the Fragment for loading thumbnails.
        return CommunityWatchCameraSettingsAdapter(this)
    }

    override fun onItemClicked(item: CommunityWatchCameraSettingsPresentable) {
        // The tap is only forwarded; the presenter decides whether to open the select screen via
        // showCameraSelectOptInScreen.
        presenter.onCameraItemClicked(item)
    }

    override fun setUserEmail(email: String) {
        emailTextView.text = email
    }

    override fun showCameraSelectOptInScreen(item: CommunityWatchCameraSettingsPresentable) {
        // The tapped row's CameraSettingsContentItem becomes the argument of the select screen,
        // which uses it for its title and presenter.
        startNewFragment(CommunityWatchCameraSettingsSelectFragment.newInstance(item.item), true)
    }

    override fun showCongratulationsMessage() {
        // The request code lets onDialogFinished route the result to congratsDialogDismissed.
        showFragmentDialog(AlarmDialogFragmentNew.Builder(this, CONGRATULATIONS_MESSAGE_REQUEST_CODE)
            .positiveButton(R.string.okay)
            .title(R.string.congratulations)
            .message(R.string.community_watch_engagement_congrats_msg)
            .build())
    }

    override fun showNoCameraSelectedMessage() {
        // With this request code a "maybe later" answer reaches noCameraDialogMaybeLaterClick.
        showFragmentDialog(AlarmDialogFragmentNew.Builder(this, NO_CAMERAS_TO_OPT_IN_REQUEST_CODE)
            .positiveButton(R.string.okay)
            .negativeButton(R.string.community_watch_maybe_later)
            .title(R.string.community_watch_engagement_no_camera_selected_title)
            .message(R.string.community_watch_engagement_no_camera_selected_msg)
            .build())
    }

    override fun finishActivity() {
        // Finishes the whole host activity, not just this fragment; nothing happens if the
        // fragment is already detached.
        activity?.finish()
    }

    override fun canRefresh(): Boolean {
        // Enables pull-to-refresh on the SwipeRefreshLayout returned by getRefreshableView.
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.community_watch_beta
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    companion object {
        private const val STARTED_BY_CW_ENGAGEMENT_EXTRA = "STARTED_BY_CW_ENGAGEMENT"
        /**
         * The two request codes must differ so onDialogFinished can tell the dialogs apart; any
         * other code goes to the superclass.
         */
        private const val NO_CAMERAS_TO_OPT_IN_REQUEST_CODE = 1024
        private const val CONGRATULATIONS_MESSAGE_REQUEST_CODE = 1023
        /**
         * Storing the flag in the arguments bundle lets createPresenter read it back.
         */
        fun newInstance(startedByEngagementTriggeredIntent: Boolean): CommunityWatchCameraSettingsFragment {
            return CommunityWatchCameraSettingsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(STARTED_BY_CW_ENGAGEMENT_EXTRA, startedByEngagementTriggeredIntent)
                }
            }
        }
    }
}
