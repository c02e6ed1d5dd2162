/*
 * Turns the two shared image sensor calls into request objects and queues each one through the
 * inherited queueBaseModelRequest, while isUpdateRelevant names the request classes whose updates
 * this client treats as relevant. Subclasses that override isUpdateRelevant keep these two matches
 * by calling super first.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorPeekRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * Sends the requests shared by the image sensor pages. Subclasses add their own requests and
 * extend isUpdateRelevant.
 */
public abstract class BaseImageSensorClientImpl extends AlarmClientImpl implements BaseImageSensorClient {

    public BaseImageSensorClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matching is by canonical class name, so any other request class returns false, even a
        // subclass of one of these two.
        return ImageSensorCameraListRequest.class.getCanonicalName().equals(requestClass)
                || ImageSensorPeekRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doImageSensorCameraListRequest(int customerId) {
        queueBaseModelRequest(new ImageSensorCameraListRequest(customerId));
    }

    @Override
    public void doImageSensorPeekRequest(int customerId, int deviceId, int type) {
        // The type is passed through unchecked, so values other than 1 and 0 still reach the
        // request.
        queueBaseModelRequest(new ImageSensorPeekRequest(customerId, deviceId, type));
    }
}
