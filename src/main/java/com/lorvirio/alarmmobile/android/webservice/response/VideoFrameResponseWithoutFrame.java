package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The XML part of a raw video frame response: whether the camera answered the frame request
 * (camera request status 0) before the frame bytes that follow it.
 */
public class VideoFrameResponseWithoutFrame extends BaseResponse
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
