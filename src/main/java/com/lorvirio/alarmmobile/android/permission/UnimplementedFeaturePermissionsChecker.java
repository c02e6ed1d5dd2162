package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * This is a catch all for unimplemented key features.
 */
public class UnimplementedFeaturePermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager manager) {
        // Any feature mapped to this checker stays hidden whatever the permissions.
        return false;
    }
}
