/*
 * Allows starting the doorbell camera installation when the PermissionsManager grants read
 * permission on REGISTER_DOORBELL_CAMERA; this one check decides the result.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class StartSkybellInstallationPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.REGISTER_DOORBELL_CAMERA);
    }
}
