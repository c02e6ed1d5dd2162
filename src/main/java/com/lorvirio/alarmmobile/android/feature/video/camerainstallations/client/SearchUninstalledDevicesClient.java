package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import java.util.List;

/**
 * Client of the pages that search the local network for cameras not yet installed.
 */
public interface SearchUninstalledDevicesClient extends AlarmClient
{
    void sendGetCamerasByMacAddress(String macAddress);

    void sendGetDevicesRequest(List<Integer> supportedDeviceTypeIds);

    void sendGetDevicesRequest(String modelName);
}
