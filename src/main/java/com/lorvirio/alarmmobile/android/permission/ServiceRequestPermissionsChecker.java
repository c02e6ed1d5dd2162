/*
 * Allows service requests whenever the PermissionsManager grants read permission on
 * SERVICE_REQUESTS; this single check is the whole result.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ServiceRequestPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.SERVICE_REQUESTS);
    }
}
