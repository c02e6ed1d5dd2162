package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Requests shared by the image sensor pages: the image sensor list and the peek-in command.
 */
public interface BaseImageSensorClient extends AlarmClient {

    void doImageSensorCameraListRequest(int customerId);

    /**
     * @param type 1 takes the picture now, 0 at the next motion
     */
    void doImageSensorPeekRequest(int customerId, int deviceId, int type);
}
