/*
 * Answers image sensor permission questions from a PermissionsManager: read access for viewing
 * sensor images counts as sufficient for the feature, and requesting uploads needs write access.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ImageSensorPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        // Only read access is checked, so a user who can view images passes even without upload or
        // delete rights.
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES);
    }

    public boolean hasRequestUploadsPermission(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_UPLOAD);
    }
}
