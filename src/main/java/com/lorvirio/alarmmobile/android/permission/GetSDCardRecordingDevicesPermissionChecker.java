/*
 * Allows listing SD card recording devices when read permission on SD_CARD_RECORDING_BETA is
 * granted; the matching stream checker requires write permission on the same value.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class GetSDCardRecordingDevicesPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.SD_CARD_RECORDING_BETA);
    }
}
