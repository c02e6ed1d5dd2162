/*
 * Client for the gallery page: it inherits the image sensor list and peek-in calls from
 * BaseImageSensorClientImpl and adds a filtered picture history call, so three request classes
 * count as relevant here.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorGalleryRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ImageSensorGalleryClientImpl extends BaseImageSensorClientImpl implements ImageSensorGalleryClient {

    public ImageSensorGalleryClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Calling super first keeps the list and peek-in matches, and only the gallery request is
        // added.
        return super.isUpdateRelevant(requestClass)
                || ImageSensorGalleryRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter) {
        // The uploads client has a method with the same name that queues a different request
        // class, so the two pages fetch different histories for the same filter.
        queueBaseModelRequest(new ImageSensorGalleryRequest(customerId, imageFilter));
    }
}
