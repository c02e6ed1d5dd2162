package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;

/**
 * The uploads page's requests: the image events matching a filter, and uploading an event's
 * pictures.
 */
public interface ImageSensorUploadsClient extends BaseImageSensorClient {

    void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter);

    void doImageSensorUploadRequest(int customerId, long eventId);
}
