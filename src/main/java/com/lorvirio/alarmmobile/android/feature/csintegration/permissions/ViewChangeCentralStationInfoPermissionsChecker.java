/*
 * Grants access only when the account has read permission for USES_CS_AUTOMATED_SERVICE_PROVIDER
 * and also for at least one of the four view/change or put-on-test permissions.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ViewChangeCentralStationInfoPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // The && is checked first, so without the first permission the result is false whatever
        // else is granted; with it, any one of the other four suffices.
        return (permissionsManager.hasReadPermissions(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER) &&
                (permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CS_SITE_PHONE) ||
                permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CS_CONTACTS) ||
                permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE) ||
                permissionsManager.hasReadPermissions(PermissionEnum.PUT_CS_ON_TEST)));
    }
}
