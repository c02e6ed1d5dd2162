/*
 * Access levels paired with the int codes 0 to 2.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum PermissionValueEnum {
    NONE (0),
    READ (1),
    READ_WRITE (2);

    private final int value;

    PermissionValueEnum(int value) {
        this.value = value;
    }

    public int getValue() { return value; }

    /**
     * Linear search by code; an unknown code such as 5 yields NONE, so unrecognised values grant
     * no access.
     */
    public static PermissionValueEnum fromInt(int val) {
        for (PermissionValueEnum pve : PermissionValueEnum.values()) {
            if (pve.getValue() == val) {
                return pve;
            }
        }

        return NONE;
    }
}
