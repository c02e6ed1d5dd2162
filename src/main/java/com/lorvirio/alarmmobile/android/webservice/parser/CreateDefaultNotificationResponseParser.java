/*
 * Reads the "cdnr" response into a CreateDefaultNotificationResponse. The root start tag gives the
 * common response attributes and then two flags, subscribed and paused. Children are left to the
 * base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "cdnr" response:
 * subscribed ("isub"), paused ("ip").
 */
public class CreateDefaultNotificationResponseParser extends BaseResponseParser<CreateDefaultNotificationResponse>
{
    @Override
    protected CreateDefaultNotificationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CreateDefaultNotificationResponse response = new CreateDefaultNotificationResponse();
        // No children are handled here, so any child is handled by the base class's "slnr" and
        // "scp" handling or skipped.
        parseResponse("cdnr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(CreateDefaultNotificationResponse response, XmlPullParser parser)
    {
        // Calling super first keeps the shared token, success and error fields; both flags then
        // default to false when absent.
        super.parseAttributes(response, parser);
        response.setSubscribed(getBoolean(parser, "isub", false));
        response.setPaused(getBoolean(parser, "ip", false));
    }
}
