package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PreInstallationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the steps shown before a camera's installation.
 */
public interface PreInstallationPresenter extends AlarmPresenter<PreInstallationView, AlarmNoClient> {
}
