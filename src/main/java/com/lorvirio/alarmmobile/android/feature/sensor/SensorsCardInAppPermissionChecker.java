/*
 * Allows the in-app sensors card only when the permissions manager reports read permission for
 * SENSORS_CARD_IN_APP.
 */
package com.lorvirio.alarmmobile.android.feature.sensor;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class SensorsCardInAppPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.SENSORS_CARD_IN_APP);
    }
}
