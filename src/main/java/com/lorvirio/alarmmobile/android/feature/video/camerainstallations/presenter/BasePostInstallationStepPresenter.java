package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.view.Menu;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.BasePostInstallationStepView;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of a step after a camera's installation: it puts the right button in the menu and
 * answers the Next, Done and Skip buttons.
 */
public interface BasePostInstallationStepPresenter<V extends BasePostInstallationStepView, C extends AlarmClient> extends AlarmPresenter<V, C> {

    /**
     * Adds Skip when the step can be skipped, else Done on the last step, else Next.
     */
    void initOptionsMenu(BasePostInstallationStepView view, Menu menu);

    void onBackPressed();

    void onSkipClicked();

    void onNextClicked();

    void onDoneClicked();
}
