/*
 * Queues a recording-schedules request for one camera, identified by customer id and MAC address,
 * and claims only that request type's results as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetRecordingSchedulesRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class PostInstallationStepRecordingScheduleClientImpl extends AlarmClientImpl implements PostInstallationStepRecordingScheduleClient {

    public PostInstallationStepRecordingScheduleClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return GetRecordingSchedulesRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void sendRecordingSchedulesRequest(int customerId, String macAddress, boolean includeETRSchedules) {
        // The fourth constructor argument is fixed to true on every call; only the first three
        // come from the caller.
        GetRecordingSchedulesRequest request = new GetRecordingSchedulesRequest(customerId, macAddress, includeETRSchedules, true);
        queueBaseModelRequest(request);
    }

}
