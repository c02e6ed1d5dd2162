package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A still frame from a camera: the camera request status from the XML part and the frame's image
 * bytes.
 */
public class VideoFrameResponse extends BaseResponse
{
    private int mCameraRequestStatus = -1;
    private byte[] mRawBytes;

    public int getCameraRequestStatus()
    {
        return mCameraRequestStatus;
    }

    public void setCameraRequestStatus(int cameraRequestStatus)
    {
        mCameraRequestStatus = cameraRequestStatus;
    }

    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    public void setRawBytes(byte[] rawBytes)
    {
        mRawBytes = rawBytes;
    }

    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
