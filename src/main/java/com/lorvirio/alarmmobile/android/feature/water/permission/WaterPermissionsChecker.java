/*
 * Grants access to the water feature only when the permissions manager reports read permission for
 * viewing and controlling water devices.
 */
package com.lorvirio.alarmmobile.android.feature.water.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class WaterPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CONTROL_WATER_DEVICES);
    }
}
