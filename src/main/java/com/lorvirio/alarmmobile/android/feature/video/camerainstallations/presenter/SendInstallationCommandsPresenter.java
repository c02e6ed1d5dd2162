/*
 * Declares the presenter for sending installation commands, paired with
 * SendInstallationCommandsView and no dedicated client. Setters hand in the camera model, the
 * connection info to use and whether to check ping, and set the navigation button's text. The
 * other callbacks report clicks on Wi-Fi list items and stored Wi-Fi items (with their network
 * device type), plus the scan, add-network, restart, navigation and advanced dialog OK buttons.
 * shouldShowActionBarShadow answers the view's question about the action bar shadow.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.NetworkDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SendInstallationCommandsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the page that sends the installation commands to a camera on the local network and provisions its Wi-Fi.
 */
public interface SendInstallationCommandsPresenter extends AlarmPresenter<SendInstallationCommandsView, AlarmNoClient>
{
    void addNetworkButtonClicked();

    void advancedDialogOkButtonClicked();

    void navButtonClicked();

    void onStoredWifiItemClicked(int position, NetworkDeviceTypeEnum networkDeviceType);

    void onWifiListItemClicked(int position);

    void restartButtonClicked();

    void scanNetworksButtonClicked();

    void setCameraModel(CameraModel cameraModel);

    void setConnectionInfoToUse(PotentialConnectionInfo connectionInfoToUse);

    void setShouldCheckPing(boolean shouldCheckPing);

    void setupNavButton(String text);

    boolean shouldShowActionBarShadow();
}
