package com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

/**
 * The acknowledgement of a push is fire-and-forget: its outcome is only logged.
 */
public class AcknowledgePushNotificationRequestListener implements RequestListener<AcknowledgePushNotificationResponse> {

    /**
     * The application is taken for symmetry with the other listeners; nothing is cached for this
     * reply.
     */
    public AcknowledgePushNotificationRequestListener(AlarmApplication application) {
    }

    @Override
    public void notifyHttpRequestComplete(AcknowledgePushNotificationResponse response) {
        if (response == null || !response.isSuccess()) {
            BaseLogger.w("Push acknowledgement was not accepted");
        }
    }

    @Override
    public void notifyHttpRequestFailed() {
        BaseLogger.w("Push acknowledgement could not be sent");
    }

    @Override
    public void notifyOutageReported(String outageMessage) {
        BaseLogger.w("Push acknowledgement not sent during outage: " + outageMessage);
    }
}
