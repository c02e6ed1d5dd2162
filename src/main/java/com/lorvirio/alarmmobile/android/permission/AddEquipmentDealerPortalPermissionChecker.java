/*
 * Allows adding equipment through the dealer portal only with write permission for
 * ADD_EQUIPMENT_DEALER_PORTAL; read permission alone returns false.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class AddEquipmentDealerPortalPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.ADD_EQUIPMENT_DEALER_PORTAL);
    }
}
