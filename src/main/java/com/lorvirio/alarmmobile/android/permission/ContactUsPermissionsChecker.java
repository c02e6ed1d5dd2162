/*
 * Lets a feature show only when the user has read permission for SHOW_CONTACT_US_CARD, answered by
 * one PermissionsManager lookup.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ContactUsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.SHOW_CONTACT_US_CARD);
    }
}
