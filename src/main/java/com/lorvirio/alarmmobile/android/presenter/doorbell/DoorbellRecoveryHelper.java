/*
 * Walks the doorbell recovery flow in three user steps. A recovery warning click opens the
 * recovery dialog. Its OK checks Wi-Fi and asks the user to confirm the current network, and the
 * confirm OK reads network details and opens doorbell installation. The helper keeps no fields:
 * all view work and device queries go through DoorbellRecoveryHelperListener, and the same
 * DoorbellRecoveryInfo object gains the device name, then the SSID, then the Wi-Fi details, and is
 * handed back at each step.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;

public class DoorbellRecoveryHelper
{
    public void cameraRecoveryWarningClicked(DoorbellRecoveryHelperListener listener,
                                             GetDoorbellCameraListResponse cameraListResponse,
                                             CameraListItem doorbell) {
        if (cameraListResponse == null) {
            return;
        }
        DoorbellRecoveryInfo doorbellRecoveryInfo = cameraListResponse.getDoorbellRecoveryInfo();

        // The recovery dialog opens only when the response carries recovery info that asks to be
        // shown; otherwise the click does nothing.
        if (doorbellRecoveryInfo != null && doorbellRecoveryInfo.showRecoveryInfo())
        {
            doorbellRecoveryInfo.setDeviceName(doorbell);
            listener.showCameraRecoveryDialog(doorbellRecoveryInfo);
        }
    }

    public void recoveryDialogOkClicked(DoorbellRecoveryHelperListener listener, DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        if (doorbellRecoveryInfo == null)
        {
            return;
        }

        // The SSID is stored on the info before the confirm dialog opens, so that dialog receives
        // it through the same object.
        if (listener.isConnectedToWifi())
        {
            String ssid = listener.getSsid();
            BaseLogger.d("Connected to wifi - SSID: " + ssid);
            doorbellRecoveryInfo.setSsid(ssid);
            listener.showConfirmWifiNetworkDialog(doorbellRecoveryInfo);
        }
        else
        {
            BaseLogger.d("Not connected to wifi");
            // Not being on Wi-Fi ends the flow at this dialog; the SSID is neither read nor
            // stored.
            listener.showNotConnectedToWifiDialog(doorbellRecoveryInfo);
        }
    }

    public void confirmWifiDialogOkClicked(DoorbellRecoveryHelperListener listener,
                                           DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        //ensure we are still connected to Wifi
        if(listener.isConnectedToWifi())
        {
            Triplet<String, String, String> networkInfo;

            try
            {
                // An AlarmException is treated like a null result and shows the failure dialog.
                networkInfo = listener.getWifiNetworkInfo();
            }
            catch (AlarmException e)
            {
                networkInfo = null;
            }

            // A null result and a thrown AlarmException both end here, showing the failure dialog
            // without starting installation.
            if(networkInfo == null)
            {
                BaseLogger.w("Failed to obtain network information while recovering doorbell");
                listener.showFailedToRetrieveNetworkInfoDialog(doorbellRecoveryInfo);
                return;
            }

            ArrayList<Integer> videoDeviceTypes = new ArrayList<>();
            videoDeviceTypes.add(VideoDeviceTypeEnum.DOORBELL.getValue());
            // The three Triplet values go to setWifiInfo in left, middle, right order, and
            // installation is then limited to the doorbell device type.
            doorbellRecoveryInfo.setWifiInfo(networkInfo.left, networkInfo.middle, networkInfo.right);
            listener.showDoorbellInstallationView(videoDeviceTypes, doorbellRecoveryInfo);
        }
        else
        {
            // Wi-Fi may drop between the two dialogs, so the connection is checked again here and
            // a lost connection shows the not-connected dialog.
            listener.showNotConnectedToWifiDialog(doorbellRecoveryInfo);
        }
    }

    /**
     * DoorbellPresenterImpl implements this and forwards each call to its attached view when one
     * is present.
     */
    public interface DoorbellRecoveryHelperListener
    {
        void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellRecoveryInfo);

        void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo doorbellRecoveryInfo);

        void showNotConnectedToWifiDialog(DoorbellRecoveryInfo doorbellRecoveryInfo);

        void showDoorbellInstallationView(ArrayList<Integer> deviceTypes,
                                          DoorbellRecoveryInfo recoveryInfo);

        String getSsid();

        boolean isConnectedToWifi();

        Triplet<String, String, String> getWifiNetworkInfo() throws AlarmException;

        void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo recoveryInfo);
    }
}
