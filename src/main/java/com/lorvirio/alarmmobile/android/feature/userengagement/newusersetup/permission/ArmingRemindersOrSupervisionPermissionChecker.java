/*
 * Passes when the login may read arming reminders or arming supervision. Because ||
 * short-circuits, the supervision lookup runs only when the reminders check fails.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ArmingRemindersOrSupervisionPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.ARMING_REMINDERS)
                || permissionsManager.hasReadPermissions(PermissionEnum.ARMING_SUPERVISION);
    }
}
