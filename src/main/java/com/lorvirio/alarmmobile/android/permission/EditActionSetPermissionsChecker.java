/*
 * Lets a feature show only when the user has write permission, not just read, for
 * CREATE_CHANGE_ACTIONS, via one PermissionsManager lookup.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class EditActionSetPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.CREATE_CHANGE_ACTIONS);
    }
}
