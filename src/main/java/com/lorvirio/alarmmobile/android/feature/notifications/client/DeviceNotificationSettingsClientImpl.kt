/*
 * Extends the notification settings client with two more server calls, subscription changes and
 * pausing a notification. Each call is wrapped in a request object and handed to the inherited
 * queueBaseModelRequest. The inherited isUpdateRelevant already lists both request classes, so
 * their updates are treated as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.client

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.PauseNotificationRequest
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.SubscribeToNotificationsRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class DeviceNotificationSettingsClientImpl(alarmApplication: AlarmApplication, requestProcessor: IRequestProcessor, listener: AlarmClient.AlarmClientListener) : NotificationSettingsClientImpl(alarmApplication, requestProcessor, listener), DeviceNotificationSettingsClient {

    override fun sendSubscribeRequest(customerId: Int, subscribeNotifications: List<NotificationSubscription>, unsubscribeNotifications: List<NotificationSubscription>) {
        // The customer comes from the caller here, unlike the pause request, so both lists apply
        // to whichever customerId is passed.
        queueBaseModelRequest(SubscribeToNotificationsRequest(customerId, subscribeNotifications, unsubscribeNotifications))
    }

    override fun sendPauseNotificationRequest(pauseUntil: Long, notificationId: Int) {
        // Pauses for the customer selected at call time; pauseUntil and notificationId are passed
        // through unchanged.
        queueBaseModelRequest(PauseNotificationRequest(mAlarmApplication.selectedCustomerId, pauseUntil, notificationId))
    }

}
