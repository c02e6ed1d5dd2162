package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to asking an image sensor to upload an event's pictures. Status 0 means the command was
 * sent and 3 that the upload limit is reached.
 */
public class ImageSensorUploadResponse extends BaseResponse {

    private int mImageSensorEventStatus = -1;

    public int getImageSensorEventStatus() {
        return mImageSensorEventStatus;
    }

    public void setImageSensorEventStatus(int imageSensorEventStatus) {
        mImageSensorEventStatus = imageSensorEventStatus;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
