/*
 * Lets the Z-Wave scenes feature through when the permissions manager grants read access to
 * REMOTES. Write access is not checked, and no other permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.zwavescenes.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ZWaveScenesPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.REMOTES);
    }
}
