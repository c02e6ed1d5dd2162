/*
 * Maps integer connection-type codes to constants with display names; fromInt returns UNKNOWN for
 * any code it does not list.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum ConnectionTypeEnum {
    UNKNOWN(-1, "Unknown"),
    LEGRAND(44, "Legrand"),
    SONOS(47, "Sonos"),
    /**
     * Shares the display name "Sonos" with SONOS, so toString cannot tell the two apart; compare
     * the constants or toInt instead.
     */
    SONOS_CLOUD(61, "Sonos");

    private int value;
    private String name;

    ConnectionTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int toInt() {
        return this.value;
    }

    public static ConnectionTypeEnum fromInt(int value) {
        for (ConnectionTypeEnum ctp : ConnectionTypeEnum.values()) {
            if (ctp.toInt() == value) {
                return ctp;
            }
        }

        return UNKNOWN;
    }

    @Override
    public String toString() {
        return name;
    }
}
