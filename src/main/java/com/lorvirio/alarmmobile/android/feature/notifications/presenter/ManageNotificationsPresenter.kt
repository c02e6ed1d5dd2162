/*
 * Presenter contract for the manage notifications screen. It works with that view and a settings
 * client, takes subscription row events as the adapter's listener, and can refresh the page or
 * clear the refreshing state.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.presenter

import com.lorvirio.alarmmobile.android.feature.notifications.client.NotificationSettingsClient
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NotificationSubscriptionAdapter
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.ManageNotificationsView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface ManageNotificationsPresenter : AlarmPresenter<ManageNotificationsView, NotificationSettingsClient>,
        NotificationSubscriptionAdapter.NotificationSubscriptionAdapterListener {
    fun onClearRefreshing()
    fun refreshPage(forceRefresh: Boolean)
}
