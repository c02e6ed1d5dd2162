package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.DeviceAccessPointPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * View of the installation step where the phone joins the camera's own temporary Wi-Fi.
 */
public interface DeviceAccessPointView extends AlarmView<DeviceAccessPointPresenter> {

    void setWifiName(String wifiName);

    void updateWifiStepDescForSkybell();

    /**
     * Goes on to the page that sends the installation commands; with shouldCheckPing that page
     * first checks that the camera answers.
     */
    void launchConnectingCameraScreen(CameraModel cameraModel, String givenCameraName, boolean shouldCheckPing);

    /**
     * Goes on to the page that sends the installation commands over a connection already known to
     * answer.
     */
    void launchConnectingCameraScreenWithConnectionInfo(CameraModel cameraModel, String givenCameraName, boolean shouldCheckPing,
                                                        PotentialConnectionInfo connectionInfoToUse);

    void showWifiSettingsPanel();

    void gotoDeviceWifiSettingsScreen();

    void setWifiAsDefaultNetwork();

    void removeWifiAsDefaultNetwork();
}
