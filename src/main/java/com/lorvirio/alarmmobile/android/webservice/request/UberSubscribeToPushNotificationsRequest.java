/*
 * Builds a push-notification subscription request on top of the settings request, passing its own
 * tag string. It always posts the on/off flag, and adds the push token and device description only
 * when they are non-empty.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Request for UberSubscribeToPushNotifications action
 */
public class UberSubscribeToPushNotificationsRequest extends GetPushNotificationSettingsRequest
{
	public UberSubscribeToPushNotificationsRequest(int customerId, boolean turnOn, boolean getUpdatedNotifications,
	                                               final String pushToken, final String deviceDescription)
	{
		super(customerId, getUpdatedNotifications, "ustpnr");
		setPostData("TurnOn", Boolean.toString(turnOn));

		// A null or empty token or description is left out of the post data instead of being sent
		// blank.
		if (!BaseStringUtils.isNullOrEmpty(pushToken))
		{
			setPostData("DevicePushToken", pushToken);
		}

		if (!BaseStringUtils.isNullOrEmpty(deviceDescription))
		{
			setPostData("ContactDescription", deviceDescription);
		}
	}

	@Override
	protected String getAction()
	{
		return "UberSubscribeToPushNotifications";
	}
}
