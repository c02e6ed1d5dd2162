/*
 * Base client for push notification settings: it queues a settings fetch for the selected customer
 * and reports which completed requests concern it. Requests go out through queueBaseModelRequest,
 * inherited from AlarmClientImpl. isUpdateRelevant filters by request class name, so a request
 * class left off that list would not be treated as relevant by this client.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.client

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.PauseNotificationRequest
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.SubscribeToNotificationsRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.GetPushNotificationSettingsRequest
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest
import com.lorvirio.alarmmobile.android.webservice.request.UberUpdatePushDeviceTokenRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

open class NotificationSettingsClientImpl(alarmApplication: AlarmApplication, requestProcessor: IRequestProcessor, listener: AlarmClient.AlarmClientListener) : AlarmClientImpl(alarmApplication, requestProcessor, listener), NotificationSettingsClient {

    override fun isUpdateRelevant(requestIdentifier: String?): Boolean {
        // Compares against the canonical class names of six request types, including the two that
        // only the device subclass sends; a null identifier matches none of them and yields false.
        return requestIdentifier == GetPushNotificationSettingsRequest::class.java.canonicalName
                || requestIdentifier == UberPausePushNotificationsRequest::class.java.canonicalName
                || requestIdentifier == UberSubscribeToPushNotificationsRequest::class.java.canonicalName
                || requestIdentifier == UberUpdatePushDeviceTokenRequest::class.java.canonicalName
                || requestIdentifier == SubscribeToNotificationsRequest::class.java.canonicalName
                || requestIdentifier == PauseNotificationRequest::class.java.canonicalName
    }

    override fun sendGetPushNotificationsSettingsRequest(updateTheServer: Boolean) {
        // updateTheServer goes into the request unchanged, and the selected customer id is read
        // when the call is made.
        queueBaseModelRequest(GetPushNotificationSettingsRequest(mAlarmApplication.selectedCustomerId, updateTheServer))
    }
}
