package com.lorvirio.alarmmobile.android.feature.video.live.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to a request to return a camera from enhanced mode to its normal view. The camera request status is what the camera itself answered:
 * 0 means the camera took the command.
 */
public class UnenhanceCameraResponse extends BaseResponse
{
    private int mCameraRequestStatus = -1;

    public int getCameraRequestStatus()
    {
        return mCameraRequestStatus;
    }

    public void setCameraRequestStatus(int cameraRequestStatus)
    {
        mCameraRequestStatus = cameraRequestStatus;
    }

    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
