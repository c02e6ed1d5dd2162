/*
 * Builds an empty TurnOnIrrigationZonesResponse and lets parseResponse fill it from the "toizr"
 * element. No attribute or child hooks are overridden, so only the base class's handling applies.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "toizr" response, which has only the common response attributes.
 */
public class TurnOnIrrigationZonesResponseParser extends BaseResponseParser<TurnOnIrrigationZonesResponse>
{
    @Override
    protected TurnOnIrrigationZonesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        TurnOnIrrigationZonesResponse response = new TurnOnIrrigationZonesResponse();
        // The name passed must match the response's root element.
        parseResponse("toizr", response, parser);
        return response;
    }
}
