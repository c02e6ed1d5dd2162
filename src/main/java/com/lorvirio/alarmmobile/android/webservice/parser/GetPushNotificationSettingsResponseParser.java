package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.BaseNotificationSubscriptionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the push notification settings response ("gpnsr" unless another root name is given): the subscription list of the base
 * parser plus the pause and subscription flags.
 */
public class GetPushNotificationSettingsResponseParser extends BaseNotificationSubscriptionResponseParser<GetPushNotificationSettingsResponse>
{
    private final String mResponseNodeName;

    public GetPushNotificationSettingsResponseParser()
    {
        this("gpnsr");
    }

    /**
     * For the requests that answer with these settings under another root element name.
     */
    public GetPushNotificationSettingsResponseParser(String responseNodeName)
    {
        mResponseNodeName = responseNodeName;
    }

    @Override
    protected GetPushNotificationSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetPushNotificationSettingsResponse response = new GetPushNotificationSettingsResponse();
        parseResponse(mResponseNodeName, response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetPushNotificationSettingsResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        response.setNotificationsPausedBits(getInteger(parser, "npb", 0));
        response.setPushNotificationsPaused(getBoolean(parser, "pnp", false));
        response.setSubscribedToPushNotifications(getBoolean(parser, "stpn", false));
    }
}
