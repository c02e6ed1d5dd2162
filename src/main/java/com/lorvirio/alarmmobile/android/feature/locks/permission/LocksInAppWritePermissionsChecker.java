/*
 * Lets lock and unlock actions go ahead only when the permissions manager grants write access,
 * leaving the decision entirely to that manager.
 */
package com.lorvirio.alarmmobile.android.feature.locks.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Locking and unlocking needs write permission on LOCKS_IN_APP.
 */
public class LocksInAppWritePermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Read access alone is not enough here.
        return permissionsManager.hasWritePermissions(PermissionEnum.LOCKS_IN_APP);
    }
}
