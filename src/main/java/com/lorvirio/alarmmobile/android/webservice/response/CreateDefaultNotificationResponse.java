package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to creating the default notification for a newly installed camera: besides success,
 * whether the phone is subscribed to push notifications and whether they are paused.
 */
public class CreateDefaultNotificationResponse extends BaseResponse
{
    private boolean mSubscribed;
    private boolean mPaused;

    public boolean isSubscribed()
    {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed)
    {
        mSubscribed = subscribed;
    }

    public boolean isPaused()
    {
        return mPaused;
    }

    public void setPaused(boolean paused)
    {
        mPaused = paused;
    }

}
