package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.DeviceAccessPointView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the installation step where the phone joins the camera's own temporary Wi-Fi.
 */
public interface DeviceAccessPointPresenter extends AlarmPresenter<DeviceAccessPointView, AlarmNoClient> {

    void onWifiSettingsButtonClicked();

    /**
     * The user says the phone is on the camera's Wi-Fi: check that the camera answers, then go on.
     */
    void onNextButtonClicked();
}
