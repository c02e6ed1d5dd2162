/*
 * Lets a feature show only when the user has read permission for PRONET_MY_ACCOUNT_IN_APP,
 * answered by one PermissionsManager lookup.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class PronetMyAccountPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.PRONET_MY_ACCOUNT_IN_APP);
    }
}
