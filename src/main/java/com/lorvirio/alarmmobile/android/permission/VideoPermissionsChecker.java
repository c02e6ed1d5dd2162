package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class VideoPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Live video or saved clips: either one is enough to show the video feature.
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_LIVE_VIDEO)
                || permissionsManager.hasReadPermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS);
    }
}
