/*
 * Client for the image sensor screen that only loads the list of image sensors: its one request
 * method queues a list request, and isUpdateRelevant accepts only that request class.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ImageSensorClientImpl extends AlarmClientImpl implements ImageSensorClient {

    public ImageSensorClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Unlike BaseImageSensorClientImpl, peek-in requests are not matched here, because this
        // class extends AlarmClientImpl directly.
        return ImageSensorCameraListRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doImageSensorCameraListRequest(int customerId) {
        queueBaseModelRequest(new ImageSensorCameraListRequest(customerId));
    }
}
