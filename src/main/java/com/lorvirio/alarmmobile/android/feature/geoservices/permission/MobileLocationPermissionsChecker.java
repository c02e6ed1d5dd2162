/*
 * Reports whether the user may use mobile location by delegating to a package-private checker that
 * requires read permission on MOBILE_LOCATION.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class MobileLocationPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // A fresh internal checker is created on each call; it holds no state, so reuse would not
        // change the result.
        PermissionsChecker internalPermissionsChecker = new MobileLocationPermissionsCheckerInternal();
        return internalPermissionsChecker.hasSufficientPermissions(permissionsManager);
    }
}
