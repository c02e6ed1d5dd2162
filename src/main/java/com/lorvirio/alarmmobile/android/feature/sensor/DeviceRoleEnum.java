package com.lorvirio.alarmmobile.android.feature.sensor;

import java.util.ArrayList;

/**
 * Special roles a sensor can have, which change the glyph shown for it.
 */
public enum DeviceRoleEnum {
    UNKNOWN(0),
    DRIVEWAY_SENSOR(1),
    PULL_APART_SENSOR(2);

    private final int value;

    DeviceRoleEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes with no matching constant map to UNKNOWN.
     */
    public static DeviceRoleEnum fromInt(int value) {
        for (DeviceRoleEnum role : values()) {
            if (role.value == value) {
                return role;
            }
        }
        return UNKNOWN;
    }

    /**
     * Parses a comma or semicolon separated list of role codes, e.g. "1,2". Entries that are not
     * numbers are skipped; a null or empty string gives an empty list.
     */
    public static ArrayList<DeviceRoleEnum> parseDeviceRoles(String roles) {
        ArrayList<DeviceRoleEnum> result = new ArrayList<>();
        if (roles == null || roles.trim().isEmpty()) {
            return result;
        }
        for (String part : roles.split("[,;]")) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            try {
                DeviceRoleEnum role = fromInt(Integer.parseInt(trimmed));
                if (role != UNKNOWN && !result.contains(role)) {
                    result.add(role);
                }
            } catch (NumberFormatException e) {
                // Skip entries that are not role codes.
            }
        }
        return result;
    }
}
