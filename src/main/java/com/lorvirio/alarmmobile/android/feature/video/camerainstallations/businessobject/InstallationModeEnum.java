/*
 * Lists the camera installation modes with their int ids, turns ids back into modes and marks
 * which modes are enabled.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum InstallationModeEnum {
    AP_MODE(0),
    BLE_MODE(1),
    VPN_MODE(2);
    private final int value;

    InstallationModeEnum(int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown ids return AP_MODE without logging; for example, 7 gives AP_MODE.
     */
    public static InstallationModeEnum fromModeId(int modeId) {
        for (InstallationModeEnum ime : InstallationModeEnum.values()) {
            if (ime.getValue() == modeId) {
                return ime;
            }
        }
        return AP_MODE;
    }

    /**
     * Only BLE_MODE reports disabled; AP_MODE and VPN_MODE report enabled.
     */
    public boolean isEnabled() {
        switch (this) {
            case BLE_MODE:
                return false;
            case AP_MODE:
            case VPN_MODE:
            default:
                return true;
        }
    }
}
