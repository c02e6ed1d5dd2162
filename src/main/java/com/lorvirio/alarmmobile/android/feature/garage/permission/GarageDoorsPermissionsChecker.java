/*
 * Admits the garage door feature on read permission on GARAGE_DOORS alone; write permission plays
 * no part in this check.
 */
package com.lorvirio.alarmmobile.android.feature.garage.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * The garage door feature needs read permission on GARAGE_DOORS.
 */
public class GarageDoorsPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.GARAGE_DOORS);
    }
}
