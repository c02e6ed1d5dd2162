/*
 * Decides whether the shades feature may be shown. The check passes exactly when the
 * PermissionsManager reports read permission for VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP, and no other
 * permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.shades.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ShadesPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP);
    }
}
