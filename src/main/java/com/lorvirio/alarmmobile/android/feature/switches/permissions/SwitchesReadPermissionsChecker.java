/*
 * Grants read access to the switches feature only when the permissions manager reports read
 * permission on LIGHTS_IN_APP, and leaves the whole decision to that manager.
 */
package com.lorvirio.alarmmobile.android.feature.switches.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class SwitchesReadPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.LIGHTS_IN_APP);
    }
}
