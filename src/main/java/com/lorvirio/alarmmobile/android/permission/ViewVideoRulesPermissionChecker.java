/*
 * Allows viewing video rules when any one of three read permissions is granted: motion-triggered,
 * event-triggered or digital-input-triggered recording. The checks run in that order and stop at
 * the first one that passes.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ViewVideoRulesPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_MOTION_TRIGGERED_RECORDING) || permissionsManager
                .hasReadPermissions(PermissionEnum.VIEW_CHANGE_EVENT_TRIGGERED_RECORDING)
                || permissionsManager.hasReadPermissions(PermissionEnum.DIGITAL_INPUT_TRIGGERED_RECORDING);
    }
}
