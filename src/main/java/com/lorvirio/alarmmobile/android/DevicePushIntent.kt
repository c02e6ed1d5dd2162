package com.lorvirio.alarmmobile.android

/**
 * This is a different version of PushIntent that sets a device content intent action
 */
class DevicePushIntent(
    pi: PushIntent,
    deviceType: Int,
    activityAction: Int
) : PushIntent(
    pi.notificationIntent,
    pi.notificationContent,
    pi.hasOptions,
    pi.hasActions,
    pi.isBasicNotification,
    pi.extraData
) {
    init {
        this.hasActions = setActivityAction(
            deviceType,
            activityAction,
            1
        )
    }
}
