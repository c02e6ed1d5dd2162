package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Result of the action taken from a push notification: the title and message of the local
 * notification that reports it.
 */
public class ReportPostActionFromPushPayloadResponse extends BaseResponse
{
    private String mTitle;
    private String mMessage;

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

}
