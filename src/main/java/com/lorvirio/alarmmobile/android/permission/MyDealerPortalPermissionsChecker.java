package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Gate for the dealer portal feature. Unlike the access-portal checker, it never grants access.
 */
public class MyDealerPortalPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // The permission is queried, but the feature is always reported as unavailable.
        permissionsManager.hasWritePermissions(PermissionEnum.MY_DEALER_PORTAL);
        return false;
    }
}
