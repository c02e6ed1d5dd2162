/*
 * Allows getting the SD card recording stream only with write permission on
 * SD_CARD_RECORDING_BETA, stricter than the read permission used for listing devices.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class GetSDCardRecordingStreamPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.SD_CARD_RECORDING_BETA);
    }
}
