/*
 * Grants the cars feature only when the permissions manager reports read permission on
 * BASIC_CAR_FEATURES; no write permission and no other permission is checked.
 */
package com.lorvirio.alarmmobile.android.feature.cars.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * The cars feature needs read permission on BASIC_CAR_FEATURES.
 */
public class CarsPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.BASIC_CAR_FEATURES);
    }
}
