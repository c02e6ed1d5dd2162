/*
 * Keeps one access level per permission key and answers read or write checks against those levels.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import java.util.EnumMap;
import java.util.Map;

public class PermissionsManager  {
    private EnumMap<PermissionEnum, PermissionValueEnum> mPermissions;

    public PermissionsManager() {
        mPermissions = new EnumMap<>(PermissionEnum.class);
    }

    public void addPermission(PermissionEnum permission, PermissionValueEnum value) {
        mPermissions.put(permission, value);
    }

    public boolean hasReadPermissions(PermissionEnum permission){
        // True for READ or READ_WRITE; a key that was never added gives null and so counts as no
        // access.
        return (mPermissions.get(permission) != null && mPermissions.get(permission) != PermissionValueEnum.NONE);
    }

    public boolean hasWritePermissions(PermissionEnum permission){
        // Only READ_WRITE grants writing; a missing key gives null and fails the check.
        return (mPermissions.get(permission) == PermissionValueEnum.READ_WRITE);
    }

    public PermissionsManager copy() {
        // Fills a new map entry by entry, so later adds on either manager leave the other
        // unchanged.
        PermissionsManager copy = new PermissionsManager();

        for (Map.Entry<PermissionEnum, PermissionValueEnum> entry: mPermissions.entrySet()) {
            copy.addPermission(entry.getKey(), entry.getValue());
        }

        return copy;
    }
}
