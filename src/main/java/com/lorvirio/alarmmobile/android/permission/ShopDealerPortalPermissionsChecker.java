/*
 * Lets a feature show only when the user has write permission, not just read, for
 * SHOP_DEALER_PORTAL, via one PermissionsManager lookup.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ShopDealerPortalPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.SHOP_DEALER_PORTAL);
    }
}
