/*
 * Allows adding a notification only when the PermissionsManager grants write permission on both
 * event notifications and the address book. The address book is not checked if the first test
 * fails.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class AddNotificationPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS) &&
                permissionsManager.hasWritePermissions(PermissionEnum.VIEW_CHANGE_ADDRESS_BOOK);
    }
}
