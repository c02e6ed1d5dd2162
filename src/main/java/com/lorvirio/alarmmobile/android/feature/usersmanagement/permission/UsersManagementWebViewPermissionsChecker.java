/*
 * Allows the in-app users management web view only when the login has read permission for
 * USERS_MANAGEMENT_IN_APP. Write permission is never checked, so read access is enough to pass.
 */
package com.lorvirio.alarmmobile.android.feature.usersmanagement.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class UsersManagementWebViewPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.USERS_MANAGEMENT_IN_APP);
    }
}
