/*
 * Grants access to the in-app rules builder web view only when the permissions manager reports
 * read permission for the rules builder feature; no other permission is checked.
 */
package com.lorvirio.alarmmobile.android.feature.rules.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Permission logic for accessing rules.
 */

public class RulesWebViewPermissionsChecker implements PermissionsChecker {


    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.RULES_BUILDER_IN_APP);
    }
}
