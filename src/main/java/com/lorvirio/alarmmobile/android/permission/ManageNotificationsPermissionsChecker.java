/*
 * Separates viewing notifications from editing them. hasSufficientPermissions needs read
 * permission on both event notifications and the address book, and hasSufficientEditPermissions
 * needs write permission on both. Each method returns false as soon as its event notification
 * check fails, without asking about the address book.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ManageNotificationsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS) &&
                permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_ADDRESS_BOOK);
    }

    public boolean hasSufficientEditPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS) &&
                permissionsManager.hasWritePermissions(PermissionEnum.VIEW_CHANGE_ADDRESS_BOOK);
    }
}
