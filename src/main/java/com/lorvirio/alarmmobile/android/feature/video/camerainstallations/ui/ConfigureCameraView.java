/*
 * Contract through which ConfigureCameraPresenter drives the configure page while installation
 * progress is polled: the presenter reads cameras from the shared helper, passes each poll's old
 * and refreshed results to notifyOfUpdate, and from there leads to the next steps, an error page,
 * a new search or model choice, or out of the installation.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.widget.ImageView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller.PollingState;
import java.util.List;

/**
 * View of the configure camera page, driven by ConfigureCameraPresenter.
 */
public interface ConfigureCameraView extends AlarmView<ConfigureCameraPresenter>
{
    void clearImage(ImageView cameraModelImage);

    void clearPollingRefresh();

    void exitInstallation();

    SharedInstallingCamerasHelper getSharedCameraHelper();

    void goToSearchEthernet();

    void goToSelectModel();

    /**
     * cameraPosition is a position among the cameras being installed, not an id.
     */
    void launchErrorPage(int cameraPosition);

    void launchNextSteps(SharedInstallingCamera camera);

    void loadUrl(ImageView cameraModelImage, String cameraModelUrl);

    /**
     * Gets the prior camera list with the previous and refreshed polling state and response side
     * by side, so an implementation can compare two successive polls.
     */
    void notifyOfUpdate(SharedInstallingCamerasHelper sharedCameraHelper, List<SharedInstallingCamera> oldList, PollingState oldState, PollingState refreshedState, GetCameraInstallationProgressResponse oldResponse, GetCameraInstallationProgressResponse refreshedResponse);

    void showExitInstallationMessage();

    /**
     * Both tracking calls carry the polling state that was current when the user tapped.
     */
    void trackConfigureScreenCloseClicked(PollingState pollingState);

    void trackInstallAnotherDeviceClicked(PollingState pollingState);

    void trackTroubleshooting();
}
