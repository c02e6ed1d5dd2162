/*
 * Queues the request that creates a default call-out notification for a device and event type,
 * using the selected customer. isUpdateRelevant claims results for that request and for three
 * push-notification request types.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.CreateDefaultNotificationRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetPushNotificationSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class PostInstallationStepCallOutClientImpl extends AlarmClientImpl implements PostInstallationStepCallOutClient {

    public PostInstallationStepCallOutClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Besides the one request type this class sends, results of the three push-notification
        // request types are also reported as relevant to this client.
        return CreateDefaultNotificationRequest.class.getCanonicalName().equals(requestClass) ||
                GetPushNotificationSettingsRequest.class.getCanonicalName().equals(requestClass) ||
                UberPausePushNotificationsRequest.class.getCanonicalName().equals(requestClass) ||
                UberSubscribeToPushNotificationsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void sendCreateCallOutNotification(int deviceId, int eventTypeId) {
        // The customer comes from the application's current selection; only the device and event
        // type ids come from the caller.
        CreateDefaultNotificationRequest request = new CreateDefaultNotificationRequest(mAlarmApplication.getSelectedCustomerId(), deviceId, eventTypeId);
        queueBaseModelRequest(request);
    }
}
