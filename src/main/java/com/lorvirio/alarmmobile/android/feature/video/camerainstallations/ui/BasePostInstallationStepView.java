package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.view.Menu;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * View of a step after a camera's installation. Its presenter picks the menu button (Next, Done or
 * Skip) and moves to the next step or back to the configure page.
 */
public interface BasePostInstallationStepView<P extends AlarmPresenter> extends AlarmView<P> {

    void addNextMenuItem(Menu menu);

    void addDoneMenuItem(Menu menu);

    void addSkipMenuItem(Menu menu);

    /**
     * Opens the step at position in the camera's post-installation steps.
     */
    void goToStep(SharedInstallingCamera sharedCamera, int position);

    /**
     * False while a fragment transaction would fail (inactive fragment or saved state).
     */
    boolean isSafeToDoFragmentTransaction();

    void goBackToConfigurePage();

    void disableMenuButton();

    void enableMenuButton();
}
