package com.lorvirio.alarmmobile.android.feature.notifications.businessobject

/**
 * A notification row: the subscription and whether its toggle or check box is on.
 */
class NotificationSubscriptionAdapterItem(val notification: NotificationSubscription) {

    var isChecked: Boolean = false
}
