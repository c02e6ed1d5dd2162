/*
 * Builds an empty TurnLightsOnOffWithDimmingResponse and lets parseResponse fill it from the
 * "tlowdr" element. No attribute or child hooks are overridden here, so only the base class's
 * handling applies.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "tlowdr" response, which has only the common response attributes.
 */
public class TurnLightsOnOffWithDimmingResponseParser extends BaseResponseParser<TurnLightsOnOffWithDimmingResponse>
{
    @Override
    protected TurnLightsOnOffWithDimmingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        TurnLightsOnOffWithDimmingResponse response = new TurnLightsOnOffWithDimmingResponse();
        // The name passed must match the response's root element.
        parseResponse("tlowdr", response, parser);
        return response;
    }
}
