/*
 * Allows the login information web view only when the permissions manager grants read access to
 * that feature.
 */
package com.lorvirio.alarmmobile.android.feature.logininformation.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * The login information web view needs read permission on LOGIN_INFORMATION_IN_APP.
 */
public class LoginInformationWebViewPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Read access is enough. No write permission is checked.
        return permissionsManager.hasReadPermissions(PermissionEnum.LOGIN_INFORMATION_IN_APP);
    }
}
