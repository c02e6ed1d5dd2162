package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * The image sensor screen's requests: the list of image sensors.
 */
public interface ImageSensorClient extends AlarmClient {

    void doImageSensorCameraListRequest(int customerId);
}
