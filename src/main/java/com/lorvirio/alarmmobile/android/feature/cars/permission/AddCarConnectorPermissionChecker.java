package com.lorvirio.alarmmobile.android.feature.cars.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Adding a car connector installs a device for the cars feature: it needs write permission on
 * ALLOW_CUSTOMER_DEVICE_INSTALL_IN_APP and read permission on BASIC_CAR_FEATURES.
 */
public class AddCarConnectorPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.ALLOW_CUSTOMER_DEVICE_INSTALL_IN_APP)
                && permissionsManager.hasReadPermissions(PermissionEnum.BASIC_CAR_FEATURES);
    }
}
