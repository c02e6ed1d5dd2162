/*
 * Decides whether the gates feature may be shown at all; write permission is not checked here, and
 * the full gates screen checks it separately for its buttons.
 */
package com.lorvirio.alarmmobile.android.feature.gates.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * The gates feature needs read permission on GATES_IN_APP.
 */
public class GatesPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.GATES_IN_APP);
    }
}
