/*
 * Lets the user send feedback when the PermissionsManager grants write permission on
 * USER_CAN_LEAVE_FEEDBACK; no separate read check is made.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class SendFeedbackPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.USER_CAN_LEAVE_FEEDBACK);
    }
}
