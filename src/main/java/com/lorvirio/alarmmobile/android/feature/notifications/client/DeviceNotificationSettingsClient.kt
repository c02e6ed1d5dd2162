/*
 * Adds two device requests to the settings client: changing a customer's subscriptions, with the
 * additions and removals in separate lists, and pausing one notification.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.client

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription

interface DeviceNotificationSettingsClient : NotificationSettingsClient {

    fun sendSubscribeRequest(customerId: Int, subscribeNotifications: List<NotificationSubscription>, unsubscribeNotifications: List<NotificationSubscription>)

    fun sendPauseNotificationRequest(pauseUntil: Long, notificationId: Int)
}
