package com.lorvirio.alarmmobile.android.feature.communitywatch.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Opting cameras in or out of community watch needs write permission on
 * COMMUNITY_WATCH_OPT_IN_OUT_CAMERA.
 */
public class CommunityWatchOptInCameraPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.COMMUNITY_WATCH_OPT_IN_OUT_CAMERA);
    }
}
