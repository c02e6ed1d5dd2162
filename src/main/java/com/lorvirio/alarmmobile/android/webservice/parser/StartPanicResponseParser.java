/*
 * Builds a StartPanicResponse from an "spr" element, using only the shared parseResponse logic.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "spr" response, which has only the common response attributes.
 */
public class StartPanicResponseParser extends BaseResponseParser<StartPanicResponse>
{
    @Override
    protected StartPanicResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartPanicResponse response = new StartPanicResponse();
        // The root name "spr" is the only thing this parser adds.
        parseResponse("spr", response, parser);
        return response;
    }
}
