/*
 * Allows the moving portal web view only when the permissions manager grants read access to that
 * feature.
 */
package com.lorvirio.alarmmobile.android.feature.movingportal.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * The moving portal web view needs read permission on ACCESS_ADT_MOVE_PORTAL.
 */
public class MovingPortalWebViewPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Read access is checked alone. No write permission is needed.
        return permissionsManager.hasReadPermissions(PermissionEnum.ACCESS_ADT_MOVE_PORTAL);
    }
}
