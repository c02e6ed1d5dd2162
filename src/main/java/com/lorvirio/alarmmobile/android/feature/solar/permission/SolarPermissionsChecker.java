/*
 * Gates the solar feature and is handed out by SolarDashboardCard. The check passes exactly when
 * the PermissionsManager grants read permission for VIEW_SOLAR_USAGE.
 */
package com.lorvirio.alarmmobile.android.feature.solar.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class SolarPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_SOLAR_USAGE);
    }
}
