package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * The picture details screen's requests: deleting the event's pictures.
 */
public interface ImageSensorDetailsClient extends AlarmClient {

    void doDeleteImageSensorEventRequest(int customerId, long eventId);
}
