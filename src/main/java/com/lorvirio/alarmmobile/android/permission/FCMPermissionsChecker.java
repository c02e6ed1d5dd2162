/*
 * Controls notification features that use Firebase Cloud Messaging. hasSufficientPermissions needs
 * FCM support on the device, from BaseVersionUtils, and read permission on event notifications,
 * checked in that order so the PermissionsManager is not asked on unsupported devices. The other
 * two methods test write and read permission on CAN_ENABLE_DEVICE_NOTIFICATIONS, with no device
 * check.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class FCMPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return BaseVersionUtils.deviceSupportsFcm() &&
                permissionsManager.hasReadPermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS);
    }

    public boolean canEditDeviceNotificationSettings(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.CAN_ENABLE_DEVICE_NOTIFICATIONS);
    }

    public boolean canViewDeviceNotificationSettings(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CAN_ENABLE_DEVICE_NOTIFICATIONS);
    }

}
