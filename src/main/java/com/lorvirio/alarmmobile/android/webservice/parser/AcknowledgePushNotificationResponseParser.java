/*
 * Builds an empty response and lets the base parser fill it from the "apnr" element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "apnr" response, which has only the common response attributes.
 */
public class AcknowledgePushNotificationResponseParser extends BaseResponseParser<AcknowledgePushNotificationResponse>
{
    @Override
    protected AcknowledgePushNotificationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AcknowledgePushNotificationResponse response = new AcknowledgePushNotificationResponse();
        // There is no parseAttributes override here, so only the base class's attribute handling
        // applies to this response.
        parseResponse("apnr", response, parser);
        return response;
    }
}
