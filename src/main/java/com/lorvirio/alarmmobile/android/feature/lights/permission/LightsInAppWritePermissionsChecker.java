/*
 * Answers the PermissionsChecker question by asking the given PermissionsManager for write
 * permission on LIGHTS_IN_APP and returning that answer unchanged; read permission alone does not
 * count.
 */
package com.lorvirio.alarmmobile.android.feature.lights.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Sending light commands needs write permission on LIGHTS_IN_APP.
 */
public class LightsInAppWritePermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.LIGHTS_IN_APP);
    }
}
