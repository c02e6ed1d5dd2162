/*
 * Grants write access to the switches feature only when the permissions manager reports write
 * permission on LIGHTS_IN_APP, the same key the read checker tests.
 */
package com.lorvirio.alarmmobile.android.feature.switches.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class SwitchesWritePermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.LIGHTS_IN_APP);
    }
}
