package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SkybellLocationPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * View of the page where a SkyBell doorbell's installation server is picked.
 */
public interface SkybellLocationView extends AlarmView<SkybellLocationPresenter> {

    /**
     * Goes on to naming the camera; isPreProduction points its installation to staging.
     */
    void launchNamingPage(CameraModel cameraModel, boolean isPreProduction);
}
