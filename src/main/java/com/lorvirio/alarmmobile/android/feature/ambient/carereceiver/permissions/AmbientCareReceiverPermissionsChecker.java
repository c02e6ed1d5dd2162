/*
 * Grants the care receiver features only when the permissions manager reports read permission on
 * AMBIENT_CARE_RECEIVING; the check is a single query, and no other permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Being followed as a care receiver needs read permission on AMBIENT_CARE_RECEIVING.
 */
public class AmbientCareReceiverPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.AMBIENT_CARE_RECEIVING);
    }
}
