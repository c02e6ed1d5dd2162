/*
 * Client for the uploads page: besides the inherited image sensor list and peek-in calls, it
 * queues the upload event history for a filter and the request to upload one event's pictures.
 * isUpdateRelevant therefore matches four request classes, two of them through super.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadEventHistoryRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ImageSensorUploadsClientImpl extends BaseImageSensorClientImpl implements ImageSensorUploadsClient {

    public ImageSensorUploadsClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Without the super call, the list and peek-in answers would count as irrelevant for this
        // page.
        return super.isUpdateRelevant(requestClass)
                || ImageSensorUploadEventHistoryRequest.class.getCanonicalName().equals(requestClass)
                || ImageSensorUploadRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter) {
        queueBaseModelRequest(new ImageSensorUploadEventHistoryRequest(customerId, imageFilter));
    }

    @Override
    public void doImageSensorUploadRequest(int customerId, long eventId) {
        // Nothing here checks the remaining uploads before queueing, and the outcome comes back as
        // the status read from the response.
        queueBaseModelRequest(new ImageSensorUploadRequest(customerId, eventId));
    }
}
