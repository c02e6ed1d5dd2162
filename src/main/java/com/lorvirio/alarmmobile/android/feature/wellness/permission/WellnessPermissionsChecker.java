/*
 * Grants access to the wellness feature only when the permissions manager reports read permission
 * for the wellness permission type; it keeps no state and checks nothing else.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class WellnessPermissionsChecker implements PermissionsChecker {

    public WellnessPermissionsChecker() {}

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Only read access is checked here.
        return permissionsManager.hasReadPermissions(PermissionEnum.WELLNESS);
    }
}
