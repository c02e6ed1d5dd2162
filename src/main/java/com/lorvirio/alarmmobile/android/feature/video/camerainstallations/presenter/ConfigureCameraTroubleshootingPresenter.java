package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraTroubleshootingView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the troubleshooting page of a camera that failed to install.
 */
public interface ConfigureCameraTroubleshootingPresenter extends AlarmPresenter<ConfigureCameraTroubleshootingView, AlarmNoClient>
{
    void onBackPressed();

    void onRestartButtonClicked();

    void onRetryButtonClicked();
}
