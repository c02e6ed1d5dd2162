package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.Triplet;

/**
 * Client of the camera naming page. Each call queues one request for the selected customer.
 */
public interface NameCameraClient extends AlarmClient
{
    void doSendGetCameraInstallationInfo(int customerId, String cameraName, int installMethod, String cameraModel, boolean pointToStaging, boolean includeStaticNetworkInfo, Triplet<String,String,String> wifiInfo);

    void sendValidateCameraNameRequest(int customerId, String supportedCameraModelName, String deviceName);
}
