/*
 * Decides access to panel device settings with a single check on the permissions manager, with no
 * other condition combined in.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Panel device settings need read permission on CAN_MODIFY_PANEL_SETTINGS_USING_APP.
 */
public class GetPanelDeviceSettingsPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CAN_MODIFY_PANEL_SETTINGS_USING_APP);
    }
}
