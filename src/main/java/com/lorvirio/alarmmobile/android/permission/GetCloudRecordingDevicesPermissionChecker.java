/*
 * Allows listing cloud recording devices when the PermissionsManager grants read permission on
 * CONTINUOUS_CLOUD_BETA; the stream checker for the same value requires write permission.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class GetCloudRecordingDevicesPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CONTINUOUS_CLOUD_BETA);
    }
}
