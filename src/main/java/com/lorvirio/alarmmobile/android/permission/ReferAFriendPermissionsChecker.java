/*
 * Decides whether to show the regular refer-a-friend card. If the customer connections variant
 * CC_REFER_A_FRIEND is readable, it logs this and returns false, so that variant takes priority.
 * Otherwise, read permission on SHOW_REFER_A_FRIEND_CARD decides.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class ReferAFriendPermissionsChecker implements PermissionsChecker{

    @Override
    public boolean hasSufficientPermissions(PermissionsManager manager) {
        if (manager.hasReadPermissions(PermissionEnum.CC_REFER_A_FRIEND)) {
            // Special return if the special version of this is enabled.
            BaseLogger.i("Customer Connections refer a friend enabled, cannot show regular refer a friend");
            return false;
        }
        return manager.hasReadPermissions(PermissionEnum.SHOW_REFER_A_FRIEND_CARD);
    }
}
