/*
 * Allows the two-factor authentication web view only when the permissions manager reports read
 * permission for TWO_FACTOR_AUTHENTICATION.
 */
package com.lorvirio.alarmmobile.android.feature.twofactorauthentication.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class TwoFactorAuthenticationWebViewPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.TWO_FACTOR_AUTHENTICATION);
    }
}
