package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to moving a pan/tilt camera to a preset; camera request status 0 means the camera took
 * the command.
 */
public class PanTiltPresetResponse extends BaseResponse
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
