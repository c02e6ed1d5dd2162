package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetPushNotificationSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for this phone's push notification settings. The requests that change those settings
 * extend it, since they answer with the settings too, under their own root element name.
 */
public class GetPushNotificationSettingsRequest extends BaseTokenRequest<GetPushNotificationSettingsResponse>
{
    private final String mResponseNodeName;

    public GetPushNotificationSettingsRequest(int customerId, boolean getUpdatedNotifications)
    {
        this(customerId, getUpdatedNotifications, "gpnsr");
    }

    public GetPushNotificationSettingsRequest(int customerId, boolean getUpdatedNotifications, String responseNodeName)
    {
        super(customerId);
        mResponseNodeName = responseNodeName;
        setPostData("GetUpdatedNotifications", Boolean.toString(getUpdatedNotifications));
    }

    @Override
    protected GetPushNotificationSettingsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetPushNotificationSettingsResponseParser(mResponseNodeName).parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetPushNotificationSettings";
    }
}
