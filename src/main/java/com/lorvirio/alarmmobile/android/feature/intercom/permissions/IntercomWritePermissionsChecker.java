/*
 * Lets the intercom's buzz open actions through only for users with write permission on the
 * ButterflyMX integration. The presenter checks it before buzzing and while building reader items,
 * and the dashboard card checks it while building items.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Opening intercom readers needs write permission on the ButterflyMX integration.
 */
public class IntercomWritePermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Read permission alone gives false here.
        return permissionsManager.hasWritePermissions(PermissionEnum.USE_BUTTERFLY_MX_INTEGRATION);
    }
}
