/*
 * Shows the HVAC dashboard whenever the PermissionsManager grants read permission on
 * HVAC_DASHBOARD; this one check decides the result.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class HvacDashboardPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.HVAC_DASHBOARD);
    }
}
