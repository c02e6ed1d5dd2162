/*
 * Lists the camera install pages with fixed int values and tells which of them count as flow
 * pages.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public enum CameraInstallPageEnum {
    NONE(0),
    LOADING_PAGE(1),
    SELECT_WIFI_PAGE(2),
    SETUP_NETWORK_PAGE(3),
    RESTART_PAGE(4),
    CONNECTING_TO_CAMERA_PAGE(5);
    private final int value;

    CameraInstallPageEnum(int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Compares int values: every page except SELECT_WIFI_PAGE and SETUP_NETWORK_PAGE, NONE
     * included, counts as a flow page.
     */
    public boolean isFlowPage() {
        return value != SELECT_WIFI_PAGE.getValue() && value != SETUP_NETWORK_PAGE.getValue();
    }
}
