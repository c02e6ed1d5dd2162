package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the configure camera page. Each call queues one request for the selected customer.
 */
public interface ConfigureCameraClient extends AlarmClient
{
    void sendGetAllUninstalledDevicesInCurrentNetworkRequest();

    void sendGetInstallationProgressRequest(String workflowInstanceId);

    void updateCameraList(boolean includeVideoOnly);

    void updateDoorbellList();
}
