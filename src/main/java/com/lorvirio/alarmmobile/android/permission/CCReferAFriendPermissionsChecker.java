/*
 * Shows the CC refer-a-friend entry whenever the login has read permission for CC_REFER_A_FRIEND;
 * write permission is not asked for.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class CCReferAFriendPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CC_REFER_A_FRIEND);
    }
}
