/*
 * Queues two requests used while naming a camera: fetching installation info and validating a
 * proposed camera name. Unlike most sibling clients, both take the customer id from the caller
 * rather than from the selected customer. isUpdateRelevant accepts results of exactly those two
 * request types.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetCameraInstallationInfoRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.ValidateCameraNameRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class NameCameraClientImpl extends AlarmClientImpl implements NameCameraClient {

    public NameCameraClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Calls equals on requestClass itself, so here a null argument throws NullPointerException
        // instead of returning false.
        return requestClass.equals(GetCameraInstallationInfoRequest.class.getCanonicalName()) ||
                requestClass.equals(ValidateCameraNameRequest.class.getCanonicalName());
    }

    @Override
    public void doSendGetCameraInstallationInfo(int customerId, String cameraName, int installMethod, String cameraModel, boolean pointToStaging, boolean includeStaticNetworkInfo, Triplet<String,String,String> wifiInfo){
        // Every argument, including the three-string wifi triplet, goes unchanged into the request
        // constructor.
        GetCameraInstallationInfoRequest request = new GetCameraInstallationInfoRequest(customerId, cameraName, installMethod, cameraModel, pointToStaging, includeStaticNetworkInfo, wifiInfo);
        queueBaseModelRequest(request);
    }

    @Override
    public void sendValidateCameraNameRequest(int customerId, String supportedCameraModelName, String deviceName) {
        ValidateCameraNameRequest request = new ValidateCameraNameRequest(customerId, supportedCameraModelName, deviceName);
        queueBaseModelRequest(request);
    }
}
