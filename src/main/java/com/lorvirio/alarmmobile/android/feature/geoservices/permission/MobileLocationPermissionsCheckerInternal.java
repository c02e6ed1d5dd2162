package com.lorvirio.alarmmobile.android.feature.geoservices.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Internal permissions checker for mobile location.
 * isn't public and should only be accessed through
 * MobileLocationPermissionsChecker.
 */
class MobileLocationPermissionsCheckerInternal implements PermissionsChecker {

    /**
     * Mobile location needs read permission on MOBILE_LOCATION.
     */
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.MOBILE_LOCATION);
    }
}
