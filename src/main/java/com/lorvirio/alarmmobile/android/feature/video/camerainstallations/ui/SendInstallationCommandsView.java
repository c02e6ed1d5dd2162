/*
 * Contract through which SendInstallationCommandsPresenter steps the user through sending commands
 * and provisioning Wi-Fi. It switches between the spinner, connecting, Wi-Fi selection, network
 * setup and restart pages, lists surrounding networks and stored credentials from routers or smart
 * gateways, and toggles the next, nav, retry and scan buttons. It can also make the camera's Wi-Fi
 * the phone's default network or remove it. The installing camera, provisioning details and shared
 * helper are read back from the view.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.WifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SendInstallationCommandsPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import java.util.List;

/**
 * View of the page that sends the installation commands to a camera and provisions its Wi-Fi.
 */
public interface SendInstallationCommandsView extends AlarmView<SendInstallationCommandsPresenter>
{
    void disableNextButton();

    void enableNextButton();

    void exitInstallation(CameraModel cameraModel);

    SharedInstallingCamera getInstallingCamera();

    WifiProvisionItem getProvisionDetails();

    SharedInstallingCamerasHelper getSharedCameraHelper();

    void hideInputKeyboard();

    void hideNavButton();

    void hideScanNetworksButton();

    void initNetworkSetupPageWithOptions();

    void launchInstallationScreen(String wifiName);

    void removeWifiAsDefaultNetwork();

    /**
     * isWifiStrengthVisible decides whether each listed network shows its signal strength.
     */
    void setSiteSurveyList(List<WifiNetworkListItem> surroundingNetworks, boolean isWifiStrengthVisible);

    void setWifiAsDefaultNetwork();

    /**
     * Builds the network setup page for one chosen network from the given page clients;
     * startAtDefaultPage picks whether it opens on its default page, and navButtonListener
     * receives nav button presses.
     */
    void setupNetworkSetupPageUI(WifiNetworkListItem wifiNetworkListItem, List<WifiProvisionerPageClient> localPageClientsToUse, WifiProvisionPagerPage.NavButtonListener navButtonListener, boolean startAtDefaultPage);

    void showAdvancedCameraRecoveryDialog(String titleString, String message);

    void showConnectingPage();

    void showLookingForSurroundingNetworks();

    void showNavButton(String buttonTitle);

    void showNoConnectionDialog();

    void showNoNetworksRow();

    void showRestartPage();

    void showRetryButton();

    void showRoutersCard(List<StoredWifiCredentials> previousWifiNetworks);

    /**
     * Lists networks last used by installations on smart gateways, as stored credentials.
     */
    void showSmartGatewaysCard(List<StoredWifiCredentials> latestInstalledOnGateways);

    void showSpinnerPage();

    void showWifiSelectionPage();

    void trackProvisioning(String screenName);

    void updateConnectingPage(CameraModel camera, String givenCameraName);
}
