/*
 * Lets the locks feature be shown only when the permissions manager grants one permission, leaving
 * the decision entirely to that manager.
 */
package com.lorvirio.alarmmobile.android.feature.locks.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Viewing locks needs read permission on LOCKS_IN_APP.
 */
public class LocksInAppReadPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only read access is checked. The write checker asks hasWritePermissions for the same
        // entry.
        return permissionsManager.hasReadPermissions(PermissionEnum.LOCKS_IN_APP);
    }
}
