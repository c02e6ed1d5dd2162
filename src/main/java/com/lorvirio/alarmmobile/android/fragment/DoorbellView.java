/*
 * Lists what the doorbell screen gives its DoorbellPresenter. The has* methods and
 * isConnectedToWifi, getSsid and getWifiNetworkInfo are queries that return answers. The rest are
 * commands that launch the call, install, settings, selection or notification screens, or show
 * dialogs. The recovery dialogs and the installation view take a DoorbellRecoveryInfo, which is
 * carried through the Wi-Fi confirmation, not-connected and network-info failure dialogs.
 * updateCameraItemList and selectCamera update the camera pages and which one is selected.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenter;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import java.util.ArrayList;
import java.util.List;

public interface DoorbellView extends AlarmView<DoorbellPresenter> {

    boolean hasStreamingPermission();

    void launchDoorbellCallActivity(int cameraId);

    void showInsufficientStreamingPermissionsDialog();

    boolean hasDoorbellCameraListPermissions();

    void displayUiForNoCameras(boolean shouldShowInstallButton);

    boolean hasStartInstallationPermission();

    void showCameraRecoveryButton(boolean shouldShowButton, DoorbellRecoveryInfo recoveryInfo);

    void showSettingsMenuItem(boolean showSettings);

    boolean hasSettingsPermission();

    void launchInstallFragment(ArrayList<Integer> compatibleVideoDeviceCodes);

    void launchNotificationPage();

    void launchDoorbellNotificationWebView();

    void showNoCamerasDialog();

    void launchSettingsFragment(int deviceId, String deviceMacAddress, boolean isNest, String deviceDescription);

    void launchDoorbellSelection();

    void updateCameraItemList(List<CameraListItem> updatedCameraList);

    void selectCamera(int selectedPosition);

    boolean hasNotificationsPermission();

    void showNotificatonLayout(boolean shouldShowNotification, boolean isPushNotifications);

    void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellRecoveryInfo);

    void showDoorbellInstallationView(ArrayList<Integer> compatibleVideoDeviceCodes, DoorbellRecoveryInfo recoveryInfo);

    boolean isConnectedToWifi();

    void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo);

    void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo);

    String getSsid();

    Triplet<String, String, String> getWifiNetworkInfo();

    void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo recoveryInfo);
}
