package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.LedTutorialView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the LED tutorial page, which explains the camera's status light.
 */
public interface LedTutorialPresenter extends AlarmPresenter<LedTutorialView, AlarmNoClient>
{
    void onAdditionalLedInformationClicked();

    void onNextClicked();
}
