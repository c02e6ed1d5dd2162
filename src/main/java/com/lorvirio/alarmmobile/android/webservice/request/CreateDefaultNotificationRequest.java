/*
 * Posts a device id and an event type id under the action "CreateDefaultNotification" and reads
 * the reply with CreateDefaultNotificationResponseParser. The customer id goes to the base token
 * request.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CreateDefaultNotificationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Creates the default push notification for an event type of a newly installed device.
 */
public class CreateDefaultNotificationRequest extends BaseTokenRequest<CreateDefaultNotificationResponse>
{
    public CreateDefaultNotificationRequest(int customerId, int deviceId, int eventTypeId)
    {
        super(customerId);
        // Both ids are posted as decimal strings, so a device id of 42 is sent as "42".
        setPostData("DeviceId", String.valueOf(deviceId));
        setPostData("EventTypeId", String.valueOf(eventTypeId));
    }

    @Override
    protected CreateDefaultNotificationResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new CreateDefaultNotificationResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "CreateDefaultNotification";
    }
}
