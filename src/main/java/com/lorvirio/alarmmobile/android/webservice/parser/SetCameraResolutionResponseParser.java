/*
 * Builds a SetCameraResolutionResponse from an "scrr" element; the shared parseResponse logic does
 * all the reading.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "scrr" response, which has only the common response attributes.
 */
public class SetCameraResolutionResponseParser extends BaseResponseParser<SetCameraResolutionResponse>
{
    @Override
    protected SetCameraResolutionResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetCameraResolutionResponse response = new SetCameraResolutionResponse();
        // Only the root name "scrr" is specific to this response.
        parseResponse("scrr", response, parser);
        return response;
    }
}
