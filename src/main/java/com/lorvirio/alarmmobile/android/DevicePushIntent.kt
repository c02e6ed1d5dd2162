package com.lorvirio.alarmmobile.android

/**
 * This is a different version of PushIntent that sets a device content intent action
 */
class DevicePushIntent(
    pi: PushIntent,
    deviceSequence: Int,
    notificationId: Int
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
            deviceSequence,
            notificationId,
            1
        )
    }
}
