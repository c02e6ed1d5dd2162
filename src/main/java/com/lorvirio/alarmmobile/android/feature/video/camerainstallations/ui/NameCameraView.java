/*
 * Contract through which NameCameraPresenter runs the naming page: it reads the typed name with
 * getEditTextValue, enables or disables the next button, shows name errors, can show the camera's
 * MAC address, and then continues either to the camera's Wi-Fi step or to a wired installation.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.NameCameraPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * View of the page where a newly installed camera is named.
 */
public interface NameCameraView extends AlarmView<NameCameraPresenter>
{
    void disableNextButton();

    void enableNextButton();

    String getEditTextValue();

    SharedInstallingCamerasHelper getSharedCameraHelper();

    void hideContentLoadingSpinner();

    void hideInputKeyboard();

    /**
     * ssid is the name of the Wi-Fi network the next page works with.
     */
    void launchCameraWifiScreen(CameraModel camera, String ssid);

    void setDeviceIdentifierLabelToMacAddress();

    void setMacAddressText(String macAddress);

    void setupCameraNameCard(CameraModel camera);

    void showCameraNameError(String errorMessage);

    void showMacAddressLayout();

    void showWaitingForCommandUi();

    void startEthernetDeviceInstallation();
}
