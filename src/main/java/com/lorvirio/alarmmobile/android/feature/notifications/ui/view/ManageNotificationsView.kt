/*
 * Commands the manage notifications presenter gives its screen. It can add rows grouped under
 * integer keys, where the map may be null, show the add button, errors and progress, and open a
 * web view that edits a notification at a given address.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.view

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.feature.notifications.presenter.ManageNotificationsPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface ManageNotificationsView : AlarmView<ManageNotificationsPresenter> {
    fun addNotificationsToAdapter(notifications: Map<Int, List<NotificationSubscriptionAdapterItem>>?)
    fun showAddNotificationFab()
    fun showNoConnectionError()
    fun showPlayServicesOutdatedError()
    fun showProgressBar(showProgress: Boolean)
    fun startWebViewEditNotificationFragment(editUrl: String)
}
