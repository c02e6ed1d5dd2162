package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Decides from the current user's permissions whether a feature (dashboard card, menu item,
 * screen) may be shown.
 */
public interface PermissionsChecker {

    boolean hasSufficientPermissions(PermissionsManager permissionsManager);
}
