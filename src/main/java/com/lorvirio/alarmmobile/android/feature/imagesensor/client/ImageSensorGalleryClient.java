package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;

/**
 * The gallery page's requests: the pictures matching a filter.
 */
public interface ImageSensorGalleryClient extends BaseImageSensorClient {

    void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter);
}
