/*
 * Passes only when the permissions manager reports read permission for remote arming; write
 * permission is not consulted here.
 */
package com.lorvirio.alarmmobile.android.feature.security.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ArmingPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.REMOTE_ARMING);
    }
}
