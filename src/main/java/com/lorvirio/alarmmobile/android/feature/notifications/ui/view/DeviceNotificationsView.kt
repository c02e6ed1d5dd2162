/*
 * Every command the device notifications presenter can give its screen. It can show, hide, enable
 * or disable the push toggle, sound settings, do-not-disturb override header and pull-to-refresh,
 * and set, update, remove or re-announce subscription rows. It can open the manage, sound,
 * override and system settings screens, and show the toasts, dialogs, errors and progress bar for
 * each outcome. Listeners are attached only when the presenter asks, through the set...Listener(s)
 * methods.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.view

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.feature.notifications.presenter.DeviceNotificationsPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface DeviceNotificationsView : AlarmView<DeviceNotificationsPresenter> {
    fun checkPushToggle()
    fun clearArguments()
    fun enableDisablePullToRefresh(enable: Boolean)
    fun enableDisablePushSettingsToggle(enable: Boolean)
    fun enableDisableSoundSettings(enable: Boolean)
    fun finishExpandCollapseAnimation()
    fun handleArguments()
    fun hideOverrideDndStatusText()
    fun launchManageNotificationsFragment()
    fun launchOverrideDndSettings()
    fun launchSoundSettings()
    /**
     * System notification settings have one launcher for Oreo and later and another for earlier
     * releases, and the caller chooses which one to call.
     */
    fun launchSystemNotificationSettingsAtLeastOreo()
    fun launchSystemNotificationSettingsPreOreo()
    fun notifyNotificationSubscriptionDataSetChanged()
    fun performEnabledNotificationsAnimations(factor: Float)
    fun removeNotificationFromAdapter(notificationId: Long)
    fun setNotificationSubscriptionList(notificationSubscriptions: List<NotificationSubscriptionAdapterItem>)
    fun setOverrideDndClickListener()
    fun setOverrideDndHeaderVisibility(visibility: Boolean)
    fun setOverrideDndStatusTextDisabled()
    fun setOverrideDndStatusTextEnabled()
    fun setPushSettingsContainerVisibility(visibility: Boolean)
    fun setPushSettingsErrorTextVisibility(visibility: Boolean)
    fun setPushSettingsToggleListeners()
    fun setPushSettingsToggleVisibility(visibility: Boolean)
    fun setSoundSettingsClickListener()
    fun setSoundSettingsVisibility(visibility: Boolean)
    fun showNoConnectionError()
    fun showNotificationPausedToast()
    fun showPauseNotificationDialog(notification: NotificationSubscription)
    fun showPlayServicesOutdatedError()
    fun showProgressBar(visibility: Boolean)
    fun showPushDisabledToast()
    fun showPushEnabledToast()
    fun showSystemNotificationsDisabledDialog()
    fun togglePushSettingsToggle()
    fun uncheckPushToggle()
    fun updateNotificationInAdapter(subscription: NotificationSubscription)
}
