/*
 * Runs the device push-notification settings screen as the passive view of an MVP pair: it finds
 * its widgets in onCreateView, sends each click, touch, refresh and animation event to the
 * presenter, and the presenter calls back through the DeviceNotificationsView methods to show,
 * hide, enable and fill those widgets. Every lateinit view field is assigned only in onCreateView,
 * so no view method may run before it. The arguments bundle carries the desired push state and the
 * back-arrow flag; handleArguments passes the state to the presenter, and clearArguments empties
 * the bundle. Two dialogs and several system or in-app screens are launched on the presenter's
 * request, and dialog results come back through onDialogFinished.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.notifications.NotificationSettingsViewProperties
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.feature.notifications.client.DeviceNotificationSettingsClient
import com.lorvirio.alarmmobile.android.feature.notifications.presenter.DeviceNotificationsPresenter
import com.lorvirio.alarmmobile.android.feature.notifications.presenter.DeviceNotificationsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.DeviceNotificationSubscriptionItemViewHolder
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NotificationSubscriptionAdapter
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.PushSoundSettingsFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker
import com.lorvirio.alarmmobile.android.util.NotificationUtils
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper
import com.lorvirio.alarmmobile.android.util.setTalkBackActionDescription
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.BrandedSwitch
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.sectoralarm.sectoradc.R

/**
 * The base class is typed on the client, view and presenter, and createPresenter supplies the
 * presenter instance that every listener below calls.
 */
class DeviceNotificationsFragment : AlarmMvpFragment<DeviceNotificationSettingsClient, DeviceNotificationsView, DeviceNotificationsPresenter>(),
        DeviceNotificationsView {

    /**
     * Each lateinit field is set in onCreateView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pushSettingsProgressBar: ProgressBar
    private lateinit var pushSettingsErrorText: TextView
    private lateinit var pushSettingsContainer: View
    private lateinit var pushSettingsToggleContainer: View
    private lateinit var pushSettingsToggle: BrandedSwitch
    private lateinit var soundSettings: View
    private lateinit var notificationSubscriptionAdapter: NotificationSubscriptionAdapter
    private lateinit var swipeRefreshView: SwipeRefreshLayout
    private lateinit var overrideDndSettings: View
    private lateinit var overrideDndStatusText: TextView
    private lateinit var overrideDndHeader: TextView
    /**
     * Wraps enabledPushContainer and plays the slide animations that show or hide it.
     */
    private lateinit var enabledPushAnimationHelper: SlideUpDownAnimationHelper
    private lateinit var enabledPushContainer: View
    /**
     * Built once in onCreateView and handed to the presenter through provideViewProperties.
     */
    private lateinit var viewProperties: NotificationSettingsViewProperties

    companion object {
        private const val EXTRA_DESIRED_STATE = "EXTRA_DESIRED_STATE"
        private const val EXTRA_SHOW_BACK_ARROW = "EXTRA_SHOW_BACK_ARROW"
        private const val EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION"
        /**
         * Lowercase key under which onDialogFinished expects the dialog's extra args bundle in the
         * result Intent.
         */
        private const val EXTRA_ARGS = "extra_args"

        @JvmStatic
        @JvmOverloads
        fun newInstance(desiredState: Boolean = false, showBackArrow: Boolean = false): DeviceNotificationsFragment {
            val deviceNotificationsFragment = DeviceNotificationsFragment()
            // run makes the new Bundle the receiver, so both flags are stored in it before it
            // becomes the fragment's arguments.
            Bundle().run {
                putBoolean(EXTRA_DESIRED_STATE, desiredState)
                putBoolean(EXTRA_SHOW_BACK_ARROW, showBackArrow)
                deviceNotificationsFragment.arguments = this
            }
            return deviceNotificationsFragment
        }
    }

    override fun createPresenter(): DeviceNotificationsPresenter {
        return DeviceNotificationsPresenterImpl(alarmApplication)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call's return value is discarded. The layout is inflated with attachToRoot
        // false because the returned view is attached to the container outside this method.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.device_notifications_fragment, container, false)
        swipeRefreshView = view.findViewById(R.id.swipe_refresh_view)
        pushSettingsProgressBar = view.findViewById(R.id.push_settings_progress_bar)
        pushSettingsErrorText = view.findViewById(R.id.push_settings_error)
        pushSettingsContainer = view.findViewById(R.id.push_settings_container)
        pushSettingsToggleContainer = view.findViewById(R.id.push_notifications_toggle_container)
        pushSettingsToggle = view.findViewById(R.id.push_toggle_switch)
        soundSettings = view.findViewById(R.id.push_sound_settings)
        overrideDndSettings = view.findViewById(R.id.override_dnd_settings)
        overrideDndStatusText = view.findViewById(R.id.override_dnd_status)
        overrideDndHeader = view.findViewById(R.id.override_dnd_header)
        enabledPushContainer = view.findViewById(R.id.enabled_push_wrapper)
        // Built only after enabledPushContainer is found, since the helper animates that view.
        enabledPushAnimationHelper = SlideUpDownAnimationHelper(enabledPushContainer)

        // Spoken text for when talkback is enabled
        soundSettings.setTalkBackActionDescription(getString(R.string.notification_accessibility_sounds_action_description))

        // A single checker is shared by every view holder the adapter creates.
        val manageNotificationsPermissionsChecker = ManageNotificationsPermissionsChecker()

        // execWithPermissionsManager supplies the permissions manager, and the adapter built
        // inside the lambda becomes the field's value. hasSufficientEditPermissions is evaluated
        // once for each view holder created, so every row gets its own edit-permission flag.
        notificationSubscriptionAdapter = MultiSystemAccessManager().execWithPermissionsManager { permissionsManager ->
            NotificationSubscriptionAdapter(presenter, NotificationSubscriptionAdapter.ViewHolderCreator { parent, presenter ->
                DeviceNotificationSubscriptionItemViewHolder(
                        parent,
                        parent.context,
                        manageNotificationsPermissionsChecker.hasSufficientEditPermissions(permissionsManager),
                        presenter)
            })
        }

        val notificationRecyclerView = view.findViewById<RecyclerView>(R.id.notification_subscriptions_recycler_view)
        // Vertical linear list with dividers; nested scrolling is turned off for the RecyclerView.
        notificationRecyclerView.layoutManager = LinearLayoutManager(context)
        notificationRecyclerView.adapter = notificationSubscriptionAdapter
        notificationRecyclerView.addItemDecoration(ListDividerDecorator(alarmActivity))
        ViewCompat.setNestedScrollingEnabled(notificationRecyclerView, false)

        // Bundles the activity, context, adapter, toggle and animation helper for the presenter to
        // use.
        viewProperties = NotificationSettingsViewProperties(
                alarmActivity,
                alarmApplication.context,
                notificationSubscriptionAdapter,
                pushSettingsToggle,
                enabledPushAnimationHelper)

        // One listener serves both the open and the close animation, and it reports a duration of
        // 0 when the animation is null.
        val animationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                presenter.onNotificationAnimationStart(animation?.duration ?: 0L)
            }

            override fun onAnimationEnd(animation: Animation?) {
                presenter.onNotificationAnimationEnd(animation?.duration ?: 0L)
            }

            // Repeats need no handling.
            override fun onAnimationRepeat(animation: Animation?) {}
        }

        enabledPushAnimationHelper.setOpenAnimationListener(animationListener)
        enabledPushAnimationHelper.setCloseAnimationListener(animationListener)

        // Both this row and the options-menu glyph lead to manageAllNotificationsClicked.
        view.findViewById<View>(R.id.manage_notifications).setOnClickListener { presenter.manageAllNotificationsClicked() }

        return view
    }

    /**
     * Swipe refresh and doRefresh both ask the presenter for a refresh with the same true flag.
     */
    public override fun onRefresh() {
        presenter.refreshPage(true)
    }

    override fun doRefresh() {
        presenter.refreshPage(true)
    }

    override fun provideViewProperties(): NotificationSettingsViewProperties {
        return viewProperties
    }

    override fun launchSoundSettings() {
        startNewFragment(PushSoundSettingsFragment(), true)
    }

    override fun launchOverrideDndSettings() {
        // Opens system settings for the notification channel whose id NotificationChannelHelper
        // returns for 1.
        NotificationUtils.launchNotificationChannelSettings(NotificationChannelHelper.getNotificationChannelId(1), context)
    }

    override fun performEnabledNotificationsAnimations(factor: Float) {
        enabledPushAnimationHelper.performAnimation(factor)
    }

    override fun setNotificationSubscriptionList(notificationSubscriptions: List<NotificationSubscriptionAdapterItem>) {
        // The adapter's list is replaced, then every row is rebound.
        notificationSubscriptionAdapter.setNotificationSubscriptionList(notificationSubscriptions)
        notificationSubscriptionAdapter.notifyDataSetChanged()
    }

    override fun updateNotificationInAdapter(subscription: NotificationSubscription) {
        notificationSubscriptionAdapter.updateNotificationInAdapter(subscription)
    }

    override fun notifyNotificationSubscriptionDataSetChanged() {
        notificationSubscriptionAdapter.notifyDataSetChanged()
    }

    override fun showPlayServicesOutdatedError() {
        showError(R.string.play_services_error_not_available)
    }

    /**
     * Besides the switch state, TalkBack gets the current state text followed by the action a tap
     * would take: enabled/disable here, and disabled/enable in uncheckPushToggle.
     */
    override fun checkPushToggle() {
        pushSettingsToggle.isChecked = true
        pushSettingsToggleContainer.setTalkBackActionDescription(
                getString(R.string.notification_accessibility_enabled), getString(R.string.notification_accessibility_disable))
    }

    override fun uncheckPushToggle() {
        pushSettingsToggle.isChecked = false
        pushSettingsToggleContainer.setTalkBackActionDescription(
                getString(R.string.notification_accessibility_disabled), getString(R.string.notification_accessibility_enable))
    }

    override fun setSoundSettingsClickListener() {
        soundSettings.setOnClickListener { presenter.soundSettingsClicked() }
    }

    override fun setOverrideDndClickListener() {
        overrideDndSettings.setOnClickListener { presenter.overrideDndSettingsClicked() }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setPushSettingsToggleListeners() {
        // Returning false leaves the touch unconsumed, so the switch still handles it after the
        // presenter is told that a touch happened. The presenter is therefore notified of the
        // touch before any check change that the touch causes.
        pushSettingsToggle.setOnTouchListener { _, _ ->
            presenter.pushSettingsToggleTouched()
            false
        }
        pushSettingsToggle.setOnCheckedChangeListener { _, isChecked -> presenter.pushSettingsToggleCheckedChanged(isChecked) }
        // Taps on the surrounding row go to the presenter, not straight to the switch.
        pushSettingsToggleContainer.setOnClickListener { presenter.pushSettingsToggleContainerClicked() }
    }

    override fun togglePushSettingsToggle() {
        // Flips the switch from its current state, whatever that is.
        pushSettingsToggle.toggle()
    }

    /**
     * The switch and its container are enabled or disabled together, so neither the switch nor the
     * row stays tappable on its own.
     */
    override fun enableDisablePushSettingsToggle(enable: Boolean) {
        pushSettingsToggle.isEnabled = enable
        pushSettingsToggleContainer.isEnabled = enable
    }

    override fun enableDisableSoundSettings(enable: Boolean) {
        soundSettings.isEnabled = enable
    }

    override fun setPushSettingsToggleVisibility(visibility: Boolean) {
        pushSettingsToggleContainer.setVisibilityVisibleOrGone(visibility)
    }

    override fun setSoundSettingsVisibility(visibility: Boolean) {
        soundSettings.setVisibilityVisibleOrGone(visibility)
    }

    override fun setPushSettingsContainerVisibility(visibility: Boolean) {
        pushSettingsContainer.setVisibilityVisibleOrGone(visibility)
    }

    override fun setPushSettingsErrorTextVisibility(visibility: Boolean) {
        pushSettingsErrorText.setVisibilityVisibleOrGone(visibility)
    }

    override fun showProgressBar(visibility: Boolean) {
        // While the progress bar shows, pull-to-refresh is disabled so a second load can't start;
        // hiding the bar enables it again.
        pushSettingsProgressBar.setVisibilityVisibleOrGone(visibility)
        //hide pull to refresh
        swipeRefreshView.setEnabled(!visibility)
    }

    override fun setOverrideDndStatusTextEnabled() {
        overrideDndStatusText.setText(R.string.enabled)
    }

    override fun setOverrideDndStatusTextDisabled() {
        overrideDndStatusText.setText(R.string.disabled)
    }

    override fun setOverrideDndHeaderVisibility(visibility: Boolean) {
        overrideDndHeader.setVisibilityVisibleOrGone(visibility)
    }

    override fun hideOverrideDndStatusText() {
        // INVISIBLE keeps the text's layout space, unlike the GONE used by the visibility setters.
        overrideDndStatusText.visibility = View.INVISIBLE
    }

    override fun showNoConnectionError() {
        showError(R.string.push_settings_error)
    }

    override fun getRefreshableView(): SwipeRefreshLayout {
        return swipeRefreshView
    }

    override fun clearRefreshing() {
        // The base class ends the refresh first, then the presenter is told; showError relies on
        // this to notify the presenter too.
        super.clearRefreshing()
        presenter.onClearRefreshing()
    }

    override fun getTitleResource(): Int {
        return R.string.menu_push
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showBackArrow(): Boolean {
        // Missing arguments (or arguments cleared by clearArguments) give false.
        return arguments?.getBoolean(EXTRA_SHOW_BACK_ARROW, false) ?: false
    }

    override fun showHistory(): Boolean {
        return false
    }

    override fun canRefresh(): Boolean {
        return true
    }

    override fun handleArguments() {
        // The == true comparison turns null arguments or a missing key into false.
        presenter.onHandleArguments(arguments?.getBoolean(EXTRA_DESIRED_STATE) == true)
    }

    override fun clearArguments() {
        // Clearing the bundle means later reads of both flags give false.
        arguments?.clear()
    }

    override fun showPushEnabledToast() {
        showToastFromBackground(R.string.push_turned_on_message)
    }

    override fun showPushDisabledToast() {
        showToastFromBackground(R.string.push_turned_off_message)
    }

    override fun showPauseNotificationDialog(notification: NotificationSubscription) {
        // The subscription travels with the dialog as a Parcelable so onDialogFinished can hand it
        // back to the presenter.
        val extraArgs = Bundle().apply {
            putParcelable(EXTRA_NOTIFICATION, notification)
        }

        // The second Builder argument differs between the two dialogs (1 here, 2 below), and
        // onDialogFinished passes the requestCode on to the presenter.
        showFragmentDialog(AlarmDialogFragmentNew.Builder(this, 1)
                .message(R.string.push_dialog_one_recipient_required_pause)
                .positiveButton(R.string.push_dialog_pause_notification)
                .negativeButton(R.string.push_dialog_cancel)
                .extraArgs(extraArgs).build())
    }

    override fun showNotificationPausedToast() {
        showToastFromBackground(R.string.notification_paused_toast)
    }

    override fun initOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The glyph id 1 and the same string for both text parameters, with a cog icon, open the
        // manage-notifications screen.
        initializeMenuGlyphButton(menu, 1, R.string.manage_notifications, R.string.manage_notifications, R.drawable.icn_cog, View.OnClickListener { presenter.manageAllNotificationsClicked() })
    }

    override fun onDialogFinished(requestCode: Int, expectedResultCode: Int, data: Intent?) {
        // Any missing Intent, bundle or parcelable in the chain gives the presenter a null
        // subscription instead of throwing.
        presenter.onDialogFinished(requestCode, expectedResultCode, data?.getBundleExtra(EXTRA_ARGS)?.getParcelable<NotificationSubscription>(EXTRA_NOTIFICATION))
    }

    override fun launchManageNotificationsFragment() {
        startNewFragment(ManageNotificationsFragment(), true)
    }

    override fun showSystemNotificationsDisabledDialog() {
        showFragmentDialog(AlarmDialogFragmentNew.Builder(this, 2)
                .title(R.string.system_notifications_disabled_dialog_title)
                .message(R.string.system_notifications_disabled_dialog_body)
                .positiveButton(R.string.permission_go_to_settings)
                .negativeButton(R.string.push_dialog_cancel)
                .build())
    }

    override fun launchSystemNotificationSettingsAtLeastOreo() {
        // Uses the platform action and EXTRA_APP_PACKAGE; if the fragment has no context, the
        // package extra is null.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
        }
        startActivity(intent)
    }

    override fun launchSystemNotificationSettingsPreOreo() {
        // Older systems are reached through the raw action string with "app_package" and "app_uid"
        // extras rather than the Settings constants.
        val intent = Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("app_package", context?.packageName)
            putExtra("app_uid", context?.applicationInfo?.uid)
        }
        startActivity(intent)
    }

    override fun removeNotificationFromAdapter(notificationId: Long) {
        notificationSubscriptionAdapter.removeNotificationFromAdapter(notificationId)
    }

    override fun finishExpandCollapseAnimation() {
        // Any running slide is cancelled and reset, then the container is set straight to factor
        // 0, and the toggle is enabled again because it may have been disabled while animating.
        enabledPushAnimationHelper.cancelAndResetLastAnimation()
        enabledPushAnimationHelper.performAnimation(0f)
        enableDisablePushSettingsToggle(true)
    }

    override fun enableDisablePullToRefresh(enable: Boolean) {
        swipeRefreshView.isEnabled = enable
    }

    /**
     * Replaces the settings with the error message and ends any refresh in progress.
     */
    private fun showError(messageResId: Int) {
        pushSettingsContainer.setVisibilityVisibleOrGone(false)
        pushSettingsErrorText.setVisibilityVisibleOrGone(true)
        pushSettingsErrorText.setText(messageResId)
        // Goes through the overridden clearRefreshing, so the presenter's onClearRefreshing also
        // runs.
        clearRefreshing()
    }
}
