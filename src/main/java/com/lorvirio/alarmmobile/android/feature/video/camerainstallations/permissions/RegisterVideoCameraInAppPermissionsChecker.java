/*
 * Grants access to in-app video camera registration when the permissions manager reports read
 * permission for that feature.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class RegisterVideoCameraInAppPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager manager) {
        // Only read permission is checked.
        return manager.hasReadPermissions(PermissionEnum.REGISTER_VIDEO_CAMERA_IN_APP);
    }
}
