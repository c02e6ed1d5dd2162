/*
 * Lists what the device notifications screen reports to its presenter. This covers taps on the
 * push toggle and its container, the sound, do-not-disturb override and manage-all entries, dialog
 * results by dialog and button id, refreshes with or without pull-to-refresh, argument handling,
 * and the start and end of the notification animation with its duration. It also extends the
 * subscription adapter's listener, so row events reach the same object.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.presenter

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.android.feature.notifications.client.DeviceNotificationSettingsClient
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NotificationSubscriptionAdapter
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface DeviceNotificationsPresenter : AlarmPresenter<DeviceNotificationsView, DeviceNotificationSettingsClient>,
        NotificationSubscriptionAdapter.NotificationSubscriptionAdapterListener {
    fun manageAllNotificationsClicked()
    fun onClearRefreshing()
    fun onDialogFinished(dialogId: Int, buttonId: Int, subscription: NotificationSubscription?)
    fun onHandleArguments(hasArguments: Boolean)
    fun onNotificationAnimationEnd(duration: Long)
    fun onNotificationAnimationStart(duration: Long)
    fun overrideDndSettingsClicked()
    fun pushSettingsToggleCheckedChanged(isChecked: Boolean)
    fun pushSettingsToggleContainerClicked()
    fun pushSettingsToggleTouched()
    fun refreshPage(fromPullToRefresh: Boolean)
    fun soundSettingsClicked()
}
