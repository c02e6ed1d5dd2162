/*
 * Runs the device notification settings screen. Lifecycle hooks and view callbacks send requests
 * through a DeviceNotificationSettingsClient, and the replies come back through onUpdate, which
 * branches on the response type. Those replies update the push toggle, the expand/collapse
 * animation of the notification list, the subscription list and the Override DND status. Five
 * boolean flags are shared by these paths and keep user toggle changes apart from programmatic
 * ones, mark the system-notifications dialog and the trip to system settings, and block
 * overlapping animations. A checked-change reaches the push manager only if
 * pushSettingsToggleTouched or pushSettingsToggleContainerClicked ran first and set
 * toggleSwitchTouched.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.presenter

import android.annotation.SuppressLint
import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.notifications.NotificationSettingsViewProperties
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationStateEnum
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.feature.notifications.client.DeviceNotificationSettingsClient
import com.lorvirio.alarmmobile.android.feature.notifications.client.DeviceNotificationSettingsClientImpl
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsView
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.PauseNotificationResponse
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.SubscribeToNotificationsResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.PushNotificationManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class DeviceNotificationsPresenterImpl(alarmApplication: AlarmApplication) :
    AlarmPresenterImpl<DeviceNotificationsView, DeviceNotificationSettingsClient>(alarmApplication), DeviceNotificationsPresenter, AlarmClient.AlarmClientListener {
    /**
     * Set by the failure action in pushSettingsToggleCheckedChanged so that the next
     * checked-change call skips the expand/collapse animation; that call clears it again.
     */
    private var didToggleNotificationsFail = false
    /**
     * True from an onNotificationAnimationStart with a positive duration until the matching end
     * call or onPause. While true, performNotificationsAnimation does nothing and
     * togglePushControls leaves the controls alone.
     */
    private var isExpandCollapseAnimating = false
    /**
     * Set when the user accepts dialog 2 and opens system settings. The next refreshPage runs its
     * return-from-settings branch instead of sending a request, then clears this flag.
     */
    private var launchedSystemNotificationSettings = false
    /**
     * Set while the system-notifications-disabled dialog is shown and cleared when dialog 2
     * finishes. It keeps refreshPushView from unchecking the toggle and keeps checked-changes from
     * animating in the meantime.
     */
    private var systemNotificationsDisabledDialogVisible = false
    /**
     * Marks the next toggle state change or settings response as caused by the user. Both onUpdate
     * and pushSettingsToggleCheckedChanged consume and reset it.
     */
    private var toggleSwitchTouched = false

    /**
     * The presenter passes itself as the third argument; it implements
     * AlarmClient.AlarmClientListener.
     */
    override fun createClient(): DeviceNotificationSettingsClient =
        DeviceNotificationSettingsClientImpl(
                mAlarmApplication,
                mAlarmApplication.requestProcessor,
                this
        )

    override fun showEditNotificationsPage(page: String) {

    }

    /**
     * The animation check runs before the Play Services check. When Play Services is outdated, the
     * error is shown and no toggle or settings listeners are attached.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        if (isPushTurnedOn() && viewProperties?.areSystemNotificationsEnabled() == true)
            performNotificationsAnimation(0f)

        if (viewProperties?.isPlayServicesUpToDate() == true)
            initPushSettingsUi()
        else
            view?.showPlayServicesOutdatedError()
    }

    /**
     * Passing false means refreshPage may show the progress bar and disables pull-to-refresh until
     * onUpdate re-enables it.
     */
    override fun onStart() {
        super.onStart()
        if (viewProperties?.isPlayServicesUpToDate() == true)
            refreshPage(false)
    }

    /**
     * Finishing the animation here and clearing the flag keeps the toggle from staying disabled
     * after pause. It also keeps performNotificationsAnimation from staying blocked.
     */
    override fun onPause() {
        super.onPause()
        if(isExpandCollapseAnimating) {
            view?.finishExpandCollapseAnimation()
            view?.enableDisablePushSettingsToggle(true)
            isExpandCollapseAnimating = false
        }
    }

    /**
     * Every response type, including unmatched ones, ends by re-enabling pull-to-refresh, which
     * undoes the disabling done before each request.
     */
    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        if (response is GetPushNotificationSettingsResponse) {
            // The push manager must absorb the response before refreshPushView reads
            // pushNotificationSettings below.
            mAlarmApplication.pushManager.handleGetPushSettingsResponse(response)

            refreshNotificationsList(response.updatedNotifications, response.isNotificationsUpdated)
            refreshPushView()

            // A touched toggle means this response answers the user's own change, so the toggle is
            // aligned and a toast is shown. Otherwise only the controls are re-enabled and pending
            // view arguments are handled.
            if (toggleSwitchTouched) {
                toggleSwitchTouched = false
                handleGetPushNotificationSettingsResponse(response)
            } else {
                togglePushControls(true)
                view?.handleArguments()
            }
        } else if (response is SubscribeToNotificationsResponse) {
            updateNotificationsList(response.updatedNotifications, response.isNotificationsUpdated)
            if (!response.isSubscriptionSucceeded) {
                // Worked case: a failed change with exactly one notification that can be paused
                // and has numRecipients 1 opens the pause dialog. With numRecipients 2, only the
                // error message is shown, and only if it is non-empty.
                if (shouldAttemptToPauseNotification(response.updatedNotifications)) { // show pause notification dialog
                    showPauseNotificationDialog(response.updatedNotifications[0] as NotificationSubscription)
                } else if (!BaseStringUtils.isNullOrEmpty(response.errorMessage)) {
                    (view as DeviceNotificationsFragment).showToastFromBackground(response.errorMessage)
                }
            }
        } else if (response is PauseNotificationResponse) {
            // An empty or null error message counts as a successful pause.
            if (BaseStringUtils.isNullOrEmpty(response.errorMessage)) {
                view?.removeNotificationFromAdapter(response.pausedNotificationId)
                view?.showNotificationPausedToast()
            } else {
                (view as DeviceNotificationsFragment).showToastFromBackground(response.errorMessage)
            }
        }
        view?.enableDisablePullToRefresh(true)
    }

    override fun <T : BaseTokenRequest<*>?> onNoConnection(request: T) {
        super.onNoConnection(request)
        view?.showNoConnectionError()
    }

    override fun getViewProperties(): NotificationSettingsViewProperties? =
            super.getViewProperties() as NotificationSettingsViewProperties?

    override fun soundSettingsClicked() {
        view?.launchSoundSettings()
    }

    override fun overrideDndSettingsClicked() {
        ADCAnalyticsUtilsActions.feature("Override_DND", "Notification Settings", "Tap_Settings")

        view?.launchOverrideDndSettings()
    }

    override fun pushSettingsToggleTouched() {
        toggleSwitchTouched = true
    }

    /**
     * The animation runs only when no dialog is up, the user has not gone to system settings, and
     * the last toggle did not fail. When isChecked is true, the notifications must also report as
     * expanded; when false, they must report as not expanded.
     */
    override fun pushSettingsToggleCheckedChanged(isChecked: Boolean) {
        if (!systemNotificationsDisabledDialogVisible && !launchedSystemNotificationSettings &&
                (if (isChecked) viewProperties?.areNotificationsExpanded() == true else viewProperties?.areNotificationsExpanded() == false) && !didToggleNotificationsFail) {
            performNotificationsAnimation(0f) // Animate notifications view expansion/collapse
        }

        // The failure flag suppresses exactly one checked-change.
        didToggleNotificationsFail = false

        // Programmatic changes stop here and never reach the push manager.
        if (toggleSwitchTouched) {
            // Turning push on while system notifications are off only shows the dialog. Clearing
            // the touched flag keeps later programmatic changes from being sent.
            if (isChecked && viewProperties?.areSystemNotificationsEnabled() == false) {
                systemNotificationsDisabledDialogVisible = true
                view?.showSystemNotificationsDisabledDialog()

                toggleSwitchTouched = false
                return
            }

            // The controls stay disabled until the failure action below or a later settings
            // response re-enables them.
            togglePushControls(false)
            mAlarmApplication.pushManager.togglePushNotifications(isChecked, true, null, object : PushNotificationManager.PushSubscriptionAction {
                // The touched flag is cleared before unchecking, so the resulting checked-change
                // is not sent again. The fail flag stops that change from animating.
                override fun doAction() {
                    toggleSwitchTouched = false
                    didToggleNotificationsFail = true
                    togglePushControls(true)
                    view?.uncheckPushToggle()
                    (view as DeviceNotificationsFragment).showGenericUnexpectedErrorToast()
                }
            })
        }
    }

    /**
     * The flag is set before toggling so the checked-change that follows counts as a user action.
     */
    override fun pushSettingsToggleContainerClicked() {
        toggleSwitchTouched = true

        view?.togglePushSettingsToggle()
    }

    /**
     * Coming back from system settings only enables push if the system now allows notifications,
     * otherwise it unchecks the toggle. No settings request is sent in that branch.
     */
    override fun refreshPage(fromPullToRefresh: Boolean) {
        if (launchedSystemNotificationSettings) {
            if (viewProperties?.areSystemNotificationsEnabled() == true) {
                mAlarmApplication.pushManager.togglePushNotifications(true, true, null, null)
                performNotificationsAnimation(0f) // Returning from system settings
            } else
                view?.uncheckPushToggle()

            launchedSystemNotificationSettings = false
        } else {
            togglePushControls(false)
            // A selected customer id of -1 is logged as invalid and no request is sent.
            if (mAlarmApplication.selectedCustomerId != -1) {
                // The progress bar appears only on a first, non-pull load with an empty list while
                // push is on.
                if (!fromPullToRefresh && viewProperties?.isNotificationSubscriptionAdapterEmpty() == true && isPushTurnedOn())
                    view?.showProgressBar(true)
                sendGetPushNotificationsSettingsRequest(fromPullToRefresh)
            } else {
                BaseLogger.e("invalid customer id: (-1)")
            }
        }
    }

    override fun onClearRefreshing() {
        view?.showProgressBar(false)
    }

    /**
     * Any arguments force push on. They are then cleared so a later call does not repeat this.
     */
    override fun onHandleArguments(hasArguments: Boolean) {
        if (hasArguments) {
            view?.checkPushToggle()
            mAlarmApplication.pushManager.togglePushNotifications(true, true, null, null)
            view?.clearArguments()
        }
    }

    override fun manageAllNotificationsClicked() {
        ADCAnalyticsUtilsActions.feature("Push Notifications", "Device_Notification_Settings", "Manage_All_Notifications_Clicked")
        view?.launchManageNotificationsFragment()
    }

    /**
     * Dialog 1 pauses the given subscription only on a positive result with a non-null
     * subscription. Dialog 2 is the system-notifications dialog. Any other combination, such as
     * dialog 1 dismissed, only redraws the subscription list.
     */
    override fun onDialogFinished(dialogId: Int, buttonId: Int, subscription: NotificationSubscription?) {
        if (dialogId == 1 && buttonId == RESULT_POSITIVE && subscription != null)
            sendPauseNotificationRequest(subscription.notificationId, subscription.notificationType)
        else if (dialogId == 2) {
            if (buttonId == RESULT_POSITIVE) {
                launchedSystemNotificationSettings = true

                // Which settings screen opens depends on whether the device reports at least Oreo.
                if (viewProperties?.isVersionAtLeastOreo() == true)
                    view?.launchSystemNotificationSettingsAtLeastOreo()
                else
                    view?.launchSystemNotificationSettingsPreOreo()
            } else {
                // On decline, the toggle stays on and animates with 1.5f only if system
                // notifications are enabled and push counts as on. Otherwise it is unchecked.
                toggleSwitchTouched = false

                if (viewProperties?.areSystemNotificationsEnabled() == true && isPushTurnedOn())
                    performNotificationsAnimation(1.5f)
                else
                    view?.uncheckPushToggle()
            }

            systemNotificationsDisabledDialogVisible = false
        } else {
            view?.notifyNotificationSubscriptionDataSetChanged()
        }
    }

    /**
     * Zero-duration animations do not lock the toggle or set the flag.
     */
    override fun onNotificationAnimationStart(duration: Long) {
        if(duration > 0) {
            isExpandCollapseAnimating = true
            view?.enableDisablePushSettingsToggle(false)
        }
    }

    /**
     * This mirrors the start check, so only animations that locked the toggle unlock it.
     */
    override fun onNotificationAnimationEnd(duration: Long) {
        if(duration > 0) {
            view?.enableDisablePushSettingsToggle(true)
            isExpandCollapseAnimating = false
        }
    }

    /**
     * Returns true in both branches. A request is sent only when the desired state differs from
     * isSubscribed; for example, subscribe=true on an unsubscribed item sends it in the subscribe
     * list.
     */
    override fun subscribeToNotification(subscribe: Boolean, notification: NotificationSubscription): Boolean {
        return if (subscribe == notification.isSubscribed)
            true
        else {
            sendSubscribeRequest(notification, subscribe)
            true
        }
    }

    override fun showPauseNotificationDialog(notification: NotificationSubscription) {
        view?.showPauseNotificationDialog(notification)
    }

    /**
     * Example: one item with canBePaused true and numRecipients 1 gives true. Two items, or a
     * single item with numRecipients 3, give false.
     */
    private fun shouldAttemptToPauseNotification(updatedNotifications: List<NotificationSubscription>): Boolean {
        return updatedNotifications.size == 1 && updatedNotifications[0].canBePaused && updatedNotifications[0].numRecipients == 1
    }

    /**
     * The first list holds notifications to subscribe and the second holds those to unsubscribe.
     * Pull-to-refresh stays off until onUpdate turns it back on.
     */
    private fun sendSubscribeRequest(subscription: NotificationSubscription, subscribe: Boolean) {
        view?.enableDisablePullToRefresh(false)
        if (subscribe) {
            client?.sendSubscribeRequest(mAlarmApplication.selectedCustomerId, listOf(subscription), emptyList())
        } else {
            client?.sendSubscribeRequest(mAlarmApplication.selectedCustomerId, emptyList(), listOf(subscription))
        }
    }

    /**
     * When pushSettings.left is true, the answer follows the toggle's checked state. Otherwise the
     * answer is true only for middle true and right false; for example, left false, middle true,
     * right true gives false.
     */
    private fun isPushTurnedOn(): Boolean {
        val pushSettings = mAlarmApplication.pushManager.pushNotificationSettings

        return when {
            pushSettings.left -> viewProperties?.isPushSettingsToggleChecked() == true
            pushSettings.middle && !pushSettings.right -> true
            else -> false
        }
    }

    /**
     * A user who can view but not change the settings sees a disabled toggle. A user who cannot
     * view them has the toggle and sound settings hidden. Every path ends with refreshPushView.
     */
    private fun initPushSettingsUi() {
        if (mAlarmApplication.pushManager.canViewDeviceNotificationSettings()) {
            view?.setSoundSettingsClickListener()
            view?.setOverrideDndClickListener()

            if (mAlarmApplication.pushManager.canChangeDeviceNotificationSettings()) {
                view?.setPushSettingsToggleListeners()
            } else {
                view?.enableDisablePushSettingsToggle(false)
            }
        } else {
            view?.setPushSettingsToggleVisibility(false)
            view?.setSoundSettingsVisibility(false)
        }

        refreshPushView()
    }

    @SuppressLint("NewApi")
    private fun refreshPushView() {
        val pushSettings = mAlarmApplication.pushManager.pushNotificationSettings

        // First, check if push is disabled in the device notification settings
        if (viewProperties?.areSystemNotificationsEnabled() == false) {
            if (viewProperties?.isPushSettingsToggleChecked() == true && !systemNotificationsDisabledDialogVisible) {
                view?.uncheckPushToggle()
                performNotificationsAnimation(0f)
            }
        } else if (!pushSettings.left) {
            if (pushSettings.middle) {
                if (pushSettings.right && viewProperties?.isPushSettingsToggleChecked() == true && !systemNotificationsDisabledDialogVisible) {
                    view?.uncheckPushToggle()
                    performNotificationsAnimation(0f)
                } else if (!pushSettings.right && viewProperties?.isPushSettingsToggleChecked() == false) {
                    view?.checkPushToggle()
                    performNotificationsAnimation(0f)
                }
            } else if (viewProperties?.isPushSettingsToggleChecked() == true) {
                view?.uncheckPushToggle()
                performNotificationsAnimation(0f)
            }

            view?.setPushSettingsContainerVisibility(true)
            view?.setPushSettingsErrorTextVisibility(false)
            view?.showProgressBar(false)
        } else {
            view?.setPushSettingsContainerVisibility(false)
        }

        // Mark the Override DND status text as enabled or disabled accordingly on Oreo+ devices
        if (viewProperties?.isVersionAtLeastOreo() == true) {
            if (viewProperties?.canAlarmChannelBypassDnd() == true) {
                view?.setOverrideDndStatusTextEnabled()
                view?.setOverrideDndHeaderVisibility(false)
            } else {
                view?.setOverrideDndStatusTextDisabled()
                view?.setOverrideDndHeaderVisibility(true)
            }
        } else
            view?.hideOverrideDndStatusText()
    }

    /**
     * Only ACTIVE notifications are listed, each checked by its isSubscribed value. A null or
     * not-updated list leaves the current items in place, but refreshing is cleared either way.
     */
    private fun refreshNotificationsList(updatedNotifications: List<NotificationSubscription>?, isNotificationsUpdated: Boolean) {
        if (updatedNotifications != null && isNotificationsUpdated) {
            val subscriptionItems = arrayListOf<NotificationSubscriptionAdapterItem>()
            updatedNotifications.forEach { notification ->
                if (notification.notificationState == NotificationStateEnum.ACTIVE) {
                    val adapterItem = NotificationSubscriptionAdapterItem(notification)
                    adapterItem.isChecked = notification.isSubscribed
                    subscriptionItems.add(adapterItem)
                }
            }

            view?.setNotificationSubscriptionList(subscriptionItems)
        }

        (view as DeviceNotificationsFragment).clearRefreshing()
    }

    /**
     * Nothing changes here while system notifications are off. Worked case: subscribed with
     * notificationsPausedBits 2 goes to the else branch, unchecks the toggle, shows the disabled
     * toast, and animates only if the list is expanded.
     */
    private fun handleGetPushNotificationSettingsResponse(response: GetPushNotificationSettingsResponse) {
        if (viewProperties?.areSystemNotificationsEnabled() == true) {
            val shouldAnimate: Boolean
            if (response.subscribedToPushNotifications && response.notificationsPausedBits == 0) {
                shouldAnimate = if (viewProperties?.areNotificationsExpanded() == false) {
                    true
                } else {
                    false
                }

                view?.checkPushToggle()
                view?.showPushEnabledToast()
            } else {
                shouldAnimate = if (viewProperties?.areNotificationsExpanded() == true) {
                    true
                } else {
                    false
                }

                view?.uncheckPushToggle()
                view?.showPushDisabledToast()
            }

            if (shouldAnimate)
                performNotificationsAnimation(1.5f)
            else
                view?.enableDisablePushSettingsToggle(true)
        }
    }

    /**
     * This does nothing while an animation runs or when the user cannot view the settings.
     * Enabling is ANDed with the change permission, so a view-only user's controls never become
     * enabled.
     */
    private fun togglePushControls(enabled: Boolean) {
        if (mAlarmApplication.pushManager.canViewDeviceNotificationSettings() && !isExpandCollapseAnimating) {
            val enableSettings = mAlarmApplication.pushManager.canChangeDeviceNotificationSettings() && enabled

            view?.enableDisableSoundSettings(enableSettings)
            view?.enableDisablePushSettingsToggle(enableSettings)
        }
    }

    /**
     * Matching items are updated in place rather than the list being replaced, and there is no
     * ACTIVE filter here.
     */
    private fun updateNotificationsList(updatedNotifications: List<NotificationSubscription>, isNotificationsUpdated: Boolean) {
        if (isNotificationsUpdated) {
            updatedNotifications.forEach { notification -> view?.updateNotificationInAdapter(notification) }
        }
    }

    private fun performNotificationsAnimation(animationValue: Float) {
        // Avoid multiple animations until the ongoing one has ended
        if (!isExpandCollapseAnimating)
            view?.performEnabledNotificationsAnimations(animationValue)
    }

    /**
     * A pull-to-refresh call leaves pull-to-refresh enabled; other refreshes disable it until
     * onUpdate runs.
     */
    private fun sendGetPushNotificationsSettingsRequest(fromPullToRefresh: Boolean) {
        if (!fromPullToRefresh)
            view?.enableDisablePullToRefresh(false)

        client?.sendGetPushNotificationsSettingsRequest(true)
    }

    /**
     * onUpdate re-enables pull-to-refresh once the PauseNotificationResponse arrives.
     */
    private fun sendPauseNotificationRequest(notificationId: Long, notificationType: Int) {
        view?.enableDisablePullToRefresh(false)
        client?.sendPauseNotificationRequest(notificationId, notificationType)
    }
}
