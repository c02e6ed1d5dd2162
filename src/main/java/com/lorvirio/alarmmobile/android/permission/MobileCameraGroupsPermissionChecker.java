/*
 * Shows mobile camera groups whenever the PermissionsManager grants read permission on
 * MOBILE_CAMERA_GROUPS; this single check decides the result.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class MobileCameraGroupsPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.MOBILE_CAMERA_GROUPS);
    }
}
