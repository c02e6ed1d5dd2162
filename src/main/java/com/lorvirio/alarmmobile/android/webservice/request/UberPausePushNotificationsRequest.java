package com.lorvirio.alarmmobile.android.webservice.request;

/**
 * Pauses or resumes push notifications to this phone; the answer carries the updated settings.
 */
public class UberPausePushNotificationsRequest extends GetPushNotificationSettingsRequest
{
    public UberPausePushNotificationsRequest(int customerId, boolean pauseOn)
    {
        super(customerId, false, "upnr");
        setPostData("PauseOn", Boolean.toString(pauseOn));
    }

    @Override
    protected String getAction()
    {
        return "UberPausePushNotifications";
    }
}
