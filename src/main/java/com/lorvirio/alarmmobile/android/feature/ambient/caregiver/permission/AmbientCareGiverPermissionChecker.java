/*
 * Answers whether the care giver feature may be used, from a single read check on the permissions
 * manager.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Following care receivers needs read permission on AMBIENT_CARE_MONITORING.
 */
public class AmbientCareGiverPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only read permission is asked for; write permission on the same value is not checked.
        return permissionsManager.hasReadPermissions(PermissionEnum.AMBIENT_CARE_MONITORING);
    }
}
