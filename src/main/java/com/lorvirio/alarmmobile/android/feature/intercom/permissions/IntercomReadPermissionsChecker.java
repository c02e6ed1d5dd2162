/*
 * Implements PermissionsChecker with a single read check delegated to PermissionsManager; write
 * permission is not consulted, so read access alone is enough to pass.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Seeing intercom readers needs read permission on the ButterflyMX integration.
 */
public class IntercomReadPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.USE_BUTTERFLY_MX_INTEGRATION);
    }
}
