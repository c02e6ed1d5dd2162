package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PreInstallationPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * View of the steps shown before a camera's installation, one page per step.
 */
public interface PreInstallationView extends AlarmView<PreInstallationPresenter> {

    /**
     * Hides the page indicator, which is pointless with a single step.
     */
    void hidePagerIcons();
}
