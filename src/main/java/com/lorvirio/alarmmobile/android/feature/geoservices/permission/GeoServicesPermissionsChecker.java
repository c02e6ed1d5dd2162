/*
 * Answers the PermissionsChecker question for geo services with one call. hasSufficientPermissions
 * returns the manager's read check as is, and no write permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Geo-fences and location tracking need read permission on VIEW_CHANGE_GEO_FENCES.
 */
public class GeoServicesPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_GEO_FENCES);
    }
}
