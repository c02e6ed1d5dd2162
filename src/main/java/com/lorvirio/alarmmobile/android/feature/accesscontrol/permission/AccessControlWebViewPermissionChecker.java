package com.lorvirio.alarmmobile.android.feature.accesscontrol.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * The access control web pages (doors and users) need read permission on either of them.
 */
public class AccessControlWebViewPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.ACCESS_CONTROL_DOORS)
                || permissionsManager.hasReadPermissions(PermissionEnum.ACCESS_CONTROL_USERS);
    }
}
