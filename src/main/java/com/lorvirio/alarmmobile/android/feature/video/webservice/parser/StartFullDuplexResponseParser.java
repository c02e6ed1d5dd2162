/*
 * Builds a StartFullDuplexResponse from its reply by passing a new response and the expected
 * element name to the base class's parseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.StartFullDuplexResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "sfdr" element, which carries only the common response attributes.
 */
public class StartFullDuplexResponseParser extends BaseResponseParser<StartFullDuplexResponse>
{
    /**
     * With no parseAttributes override, only the fields the base class reads are set.
     */
    @Override
    protected StartFullDuplexResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartFullDuplexResponse response = new StartFullDuplexResponse();
        parseResponse("sfdr", response, parser);
        return response;
    }
}
