/*
 * Builds an EndLiveStreamResponse from its reply by handing a new response and the expected
 * element name to the base class's parseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndLiveStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "elsr" element, which carries only the common response attributes.
 */
public class EndLiveStreamResponseParser extends BaseResponseParser<EndLiveStreamResponse>
{
    /**
     * With no parseAttributes override, only what the base class reads is filled in.
     */
    @Override
    protected EndLiveStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EndLiveStreamResponse response = new EndLiveStreamResponse();
        parseResponse("elsr", response, parser);
        return response;
    }
}
