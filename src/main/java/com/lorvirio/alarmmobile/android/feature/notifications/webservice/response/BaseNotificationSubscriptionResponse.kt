package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.squareup.moshi.Json

/**
 * Contains the results of a notification subscription update request.
 */
open class BaseNotificationSubscriptionResponse : BaseResponse() {

    /**
     * Indicates whether or not the notification subscriptions were updated.
     */
    @Json(name = "NotificationsUpdated")
    var isNotificationsUpdated: Boolean = false

    /**
     * List of updated notifications.
     */
    @Json(name = "UpdatedNotificationSubscriptions")
    lateinit var updatedNotifications: List<NotificationSubscription>

}
