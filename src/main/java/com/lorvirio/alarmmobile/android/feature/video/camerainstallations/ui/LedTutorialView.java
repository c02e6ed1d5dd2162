/*
 * Contract through which LedTutorialPresenter fills the LED tutorial page with a title,
 * description and animated image, then moves the chosen model on either to naming or to the
 * SkyBell location page.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.LedTutorialPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * View of the LED tutorial page.
 */
public interface LedTutorialView extends AlarmView<LedTutorialPresenter>
{
    void goToLedReferenceGuide(String modelName);

    void goToNameCameraFragment(CameraModel model);

    void goToSkybellLocationFragment(CameraModel cameraModel);

    boolean hasInternalBetaPermission();

    void setDescription(String ledDescription);

    void setImage(String ledGifUrl);

    void setTitle();

    void trackLedTroubleClicked();
}
