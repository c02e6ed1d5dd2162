package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to acknowledging that a push notification arrived.
 */
public class AcknowledgePushNotificationResponse extends BaseResponse
{
}
