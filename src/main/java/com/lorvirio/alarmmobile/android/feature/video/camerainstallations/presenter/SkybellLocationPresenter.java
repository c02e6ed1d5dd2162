package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SkybellLocationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the page where a SkyBell doorbell's installation server is picked.
 */
public interface SkybellLocationPresenter extends AlarmPresenter<SkybellLocationView, AlarmNoClient> {

    /**
     * isStaging is true for the staging server, false for production.
     */
    void installLocationClicked(boolean isStaging);
}
