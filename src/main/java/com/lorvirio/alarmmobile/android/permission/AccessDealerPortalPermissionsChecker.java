/*
 * Allows dealer portal access only when the given PermissionsManager grants write permission, not
 * just read permission, on ACCESS_DEALER_PORTAL.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class AccessDealerPortalPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_DEALER_PORTAL);
    }
}
