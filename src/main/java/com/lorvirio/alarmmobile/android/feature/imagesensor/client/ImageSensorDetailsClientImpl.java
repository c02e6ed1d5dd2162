/*
 * Client for the picture details screen: its only call queues a delete request for one image
 * sensor event, and isUpdateRelevant matches just that request's class, so it is the only request
 * class this client reports as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.DeleteImageSensorEventRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ImageSensorDetailsClientImpl extends AlarmClientImpl implements ImageSensorDetailsClient {

    public ImageSensorDetailsClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return DeleteImageSensorEventRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doDeleteImageSensorEventRequest(int customerId, long eventId) {
        // The event id stays a long all the way into the request, which posts it as decimal text.
        queueBaseModelRequest(new DeleteImageSensorEventRequest(customerId, eventId));
    }
}
