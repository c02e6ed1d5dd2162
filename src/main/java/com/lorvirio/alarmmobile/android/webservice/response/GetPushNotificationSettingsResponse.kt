/*
 * Holds the push-notification settings the web service returns, adding three values to the base
 * subscription response; keys missing from the JSON leave these at 0 and false.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.BaseNotificationSubscriptionResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetPushNotificationSettingsResponse : BaseNotificationSubscriptionResponse() {
    @Json(name = "NotificationsPausedBits")
    var notificationsPausedBits: Int = 0

    @Json(name = "PushNotificationsPaused")
    var pushNotificationsPaused: Boolean = false

    @Json(name = "SubscribedToPushNotifications")
    var subscribedToPushNotifications: Boolean = false

    companion object
}
