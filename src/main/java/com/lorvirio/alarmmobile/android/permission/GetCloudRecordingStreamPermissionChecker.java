/*
 * Allows getting the cloud recording stream only with write permission on CONTINUOUS_CLOUD_BETA, a
 * stricter test than the read permission the device-list checker uses.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class GetCloudRecordingStreamPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.CONTINUOUS_CLOUD_BETA);
    }
}
