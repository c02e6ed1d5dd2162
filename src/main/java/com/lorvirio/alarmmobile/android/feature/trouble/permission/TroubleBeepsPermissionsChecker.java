/*
 * Allows the trouble-beep feature when the permissions manager reports read permission for any one
 * of three trouble-beep permissions.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class TroubleBeepsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // The || chain stops at the first permission that holds; only one of the three is needed.
        return permissionsManager.hasReadPermissions(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_NEW)
                || permissionsManager.hasReadPermissions(PermissionEnum.CAN_ACK_TROUBLE_BEEPS)
                || permissionsManager.hasReadPermissions(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_PERMANENTLY);
    }
}
