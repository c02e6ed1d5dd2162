/*
 * Answers the PermissionsChecker question by asking the given PermissionsManager for read
 * permission on LIGHTS_IN_APP and returning that answer unchanged; no other permission is
 * consulted.
 */
package com.lorvirio.alarmmobile.android.feature.lights.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Viewing lights needs read permission on LIGHTS_IN_APP.
 */
public class LightsInAppReadPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.LIGHTS_IN_APP);
    }
}
