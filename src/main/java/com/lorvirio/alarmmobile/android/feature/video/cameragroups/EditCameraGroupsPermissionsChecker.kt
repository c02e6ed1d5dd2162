/*
 * Decides whether camera groups may be edited by asking the permissions manager for write
 * permission on MOBILE_CAMERA_GROUPS; no other permission is consulted.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class EditCameraGroupsPermissionsChecker : PermissionsChecker {

    override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
        return permissionsManager.hasWritePermissions(PermissionEnum.MOBILE_CAMERA_GROUPS)
    }
}
