package com.lorvirio.alarmmobile.android.webservice.request;

/**
 * Gives the server this phone's new push (FCM) token; the answer carries the updated settings.
 */
public class UberUpdatePushDeviceTokenRequest extends GetPushNotificationSettingsRequest
{
    public UberUpdatePushDeviceTokenRequest(int customerId, String pushToken)
    {
        super(customerId, false, "uupdtr");
        setPostData("DevicePushToken", pushToken);
    }

    @Override
    protected String getAction()
    {
        return "UberUpdatePushDeviceToken";
    }
}
