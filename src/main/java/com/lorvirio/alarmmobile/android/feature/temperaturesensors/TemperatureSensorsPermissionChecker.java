/*
 * Lets the remote temperature sensors card through when read permission on
 * USE_REMOTE_TEMPERATURE_SENSORS is present; write permission is not asked for.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Permission logic for the remote temperature sensors dashboard card.
 */
public class TemperatureSensorsPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS);
    }
}
