package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to centering a pan/tilt camera on a point of its image.
 */
public class CenterCameraResponse extends BaseResponse
{
    private int mCameraRequestStatus;

    public int getCameraRequestStatus()
    {
        return mCameraRequestStatus;
    }

    public void setCameraRequestStatus(int cameraRequestStatus)
    {
        mCameraRequestStatus = cameraRequestStatus;
    }

}
