/*
 * Lets the in-app password change screen open only when the permissions manager reports write
 * permission for CHANGE_PASSWORD_IN_APP; no other permission is checked.
 */
package com.lorvirio.alarmmobile.android.feature.password.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class PasswordWebViewPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.CHANGE_PASSWORD_IN_APP);
    }
}
