/*
 * Searches for cameras during installation by queueing requests for the selected customer.
 * Uninstalled devices on the current network can be filtered either by a list of device type ids
 * or by a model name, through two overloads. Cameras can also be looked up by MAC address.
 * isUpdateRelevant accepts results of those two request types.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAllUninstalledDevicesInCurrentNetworkRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetCamerasByMacAddressRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.List;

public class SearchUninstalledDevicesClientImpl extends AlarmClientImpl implements SearchUninstalledDevicesClient {

    public SearchUninstalledDevicesClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return GetAllUninstalledDevicesInCurrentNetworkRequest.class.getCanonicalName().equals(requestClass) ||
                GetCamerasByMacAddressRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void sendGetDevicesRequest(List<Integer> supportedDeviceTypeIds) {
        // The overload taking type ids forwards the caller's list as given. The configure client
        // always sends an empty list through the same request type.
        GetAllUninstalledDevicesInCurrentNetworkRequest request = new GetAllUninstalledDevicesInCurrentNetworkRequest(mAlarmApplication.getSelectedCustomerId(), supportedDeviceTypeIds);
        queueBaseModelRequest(request);
    }

    @Override
    public void sendGetDevicesRequest(String modelName) {
        // The same request class is built through its model-name constructor, so both overloads
        // report under one canonical class name.
        GetAllUninstalledDevicesInCurrentNetworkRequest request = new GetAllUninstalledDevicesInCurrentNetworkRequest(mAlarmApplication.getSelectedCustomerId(), modelName);
        queueBaseModelRequest(request);
    }

    @Override
    public void sendGetCamerasByMacAddress(String macAddress) {
        GetCamerasByMacAddressRequest request = new GetCamerasByMacAddressRequest(mAlarmApplication.getSelectedCustomerId(), macAddress);
        queueBaseModelRequest(request);
    }
}
