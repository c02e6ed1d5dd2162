package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to a peek-in (take a picture) command. Status 0 means the command was sent and 2 that it
 * failed.
 */
public class ImageSensorPeekResponse extends BaseResponse {

    private int mImageSensorPeekStatus = -1;

    public int getImageSensorPeekStatus() {
        return mImageSensorPeekStatus;
    }

    public void setImageSensorPeekStatus(int imageSensorPeekStatus) {
        mImageSensorPeekStatus = imageSensorPeekStatus;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
