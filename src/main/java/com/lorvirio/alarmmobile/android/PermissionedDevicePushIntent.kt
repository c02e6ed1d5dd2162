package com.lorvirio.alarmmobile.android

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum

/**
 * This is a different version of PushIntent that sets a device content intent action
 */
class PermissionedDevicePushIntent(
    pi: PushIntent,
    permissionEnum: PermissionEnum,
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
            permissionEnum,
            deviceType,
            activityAction,
            1
        )
    }
}
