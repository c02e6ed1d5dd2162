/*
 * Gates the in-app access control feature on one PermissionsManager check, giving true or false
 * with no other condition.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * The in-app access control feature needs read permission on ACCESS_CONTROL.
 */
public class AccessControlPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only the read check is made here; no write check has any part in the result.
        return permissionsManager.hasReadPermissions(PermissionEnum.ACCESS_CONTROL);
    }
}
