/*
 * Answers whether the add-device web view may be shown, from one PermissionsManager check with no
 * other condition.
 */
package com.lorvirio.alarmmobile.android.feature.adddevice.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Adding a device in the web view needs write permission on ALLOW_CUSTOMER_DEVICE_INSTALL_IN_APP.
 */
public class AddDeviceWebViewPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Write rather than read permission is tested here, unlike the read checks of the viewing
        // features.
        return permissionsManager.hasWritePermissions(PermissionEnum.ALLOW_CUSTOMER_DEVICE_INSTALL_IN_APP);
    }
}
