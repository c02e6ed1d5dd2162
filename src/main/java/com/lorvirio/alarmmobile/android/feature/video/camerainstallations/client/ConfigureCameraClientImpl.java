/*
 * Queues the camera-setup web-service requests for the currently selected customer: installation
 * progress, uninstalled devices on the current network, the camera list and the doorbell list.
 * Each send method builds one request object and hands it to the inherited queueBaseModelRequest.
 * isUpdateRelevant then tells the base client which finished request class names belong to this
 * client.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAllUninstalledDevicesInCurrentNetworkRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetCameraInstallationProgressRequest;
import com.lorvirio.alarmmobile.android.feature.video.common.util.ResolutionCapabilitiesHelper;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetDoorbellCameraListRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class ConfigureCameraClientImpl extends AlarmClientImpl implements ConfigureCameraClient {

    public ConfigureCameraClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public void sendGetInstallationProgressRequest(String workflowInstanceId) {
        GetCameraInstallationProgressRequest request = new GetCameraInstallationProgressRequest(mAlarmApplication.getSelectedCustomerId(), workflowInstanceId);
        queueBaseModelRequest(request);
    }

    @Override
    public void sendGetAllUninstalledDevicesInCurrentNetworkRequest() {
        // Passes an empty device type id list. The search client's overload passes caller-supplied
        // ids instead.
        GetAllUninstalledDevicesInCurrentNetworkRequest request = new GetAllUninstalledDevicesInCurrentNetworkRequest(mAlarmApplication.getSelectedCustomerId(), new ArrayList<Integer>());
        queueBaseModelRequest(request);
    }

    @Override
    public void updateCameraList(boolean includeVideoOnly) {
        GetCameraListRequest request = new GetCameraListRequest(mAlarmApplication.getSelectedCustomerId(), includeVideoOnly);
        queueBaseModelRequest(request);
    }

    @Override
    public void updateDoorbellList() {
        // The helper is built from the application context on each call. The request constructor
        // takes the maximum height before the maximum width, which is the reverse of the usual
        // width-by-height order.
        ResolutionCapabilitiesHelper helper = new ResolutionCapabilitiesHelper(mAlarmApplication.getContext());
        GetDoorbellCameraListRequest request = new GetDoorbellCameraListRequest(mAlarmApplication.getSelectedCustomerId(), helper.getMaxHeight(), helper.getMaxWidth());
        queueBaseModelRequest(request);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares by canonical class name, with equals called on the constant. A null
        // requestClass therefore gives false instead of throwing.
        return GetCameraInstallationProgressRequest.class.getCanonicalName().equals(requestClass) ||
                GetAllUninstalledDevicesInCurrentNetworkRequest.class.getCanonicalName().equals(requestClass) ||
                GetCameraListRequest.class.getCanonicalName().equals(requestClass) ||
                GetDoorbellCameraListRequest.class.getCanonicalName().equals(requestClass);
    }

}
