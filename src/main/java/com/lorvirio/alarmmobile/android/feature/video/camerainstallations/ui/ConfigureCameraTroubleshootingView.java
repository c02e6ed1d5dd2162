/*
 * Contract through which ConfigureCameraTroubleshootingPresenter drives the troubleshooting page:
 * it reads the shared installing-camera state through getSharedCameraHelper, fills in the camera
 * name and the error texts, shows or hides the restart and retry actions, and sends the user to a
 * wired or a wireless tutorial.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraTroubleshootingPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * View of the troubleshooting page of a camera that failed to install.
 */
public interface ConfigureCameraTroubleshootingView extends AlarmView<ConfigureCameraTroubleshootingPresenter>
{
    SharedInstallingCamerasHelper getSharedCameraHelper();

    /**
     * The wired tutorial is picked by manufacturer name alone, while the Wi-Fi tutorial takes the
     * whole camera model.
     */
    void goToEthernetTutorial(String manufacturer);

    void goToWifiTutorial(CameraModel cameraModel);

    void setCameraName(String cameraName);

    void setErrorHandlingText(String errorHandling);

    void setErrorText(String errorMessage);

    void setRestartVisibility(boolean visible);

    void setRetryVisibility(boolean visible);

    void trackTroubleshooting(String itemClicked);
}
