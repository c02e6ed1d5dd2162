/*
 * Builds a SetAutoPayResponse from an "sapr" element, relying only on the shared parseResponse
 * logic.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sapr" response, which has only the common response attributes.
 */
public class SetAutoPayResponseParser extends BaseResponseParser<SetAutoPayResponse>
{
    @Override
    protected SetAutoPayResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetAutoPayResponse response = new SetAutoPayResponse();
        // The root name is the only thing specific to this response.
        parseResponse("sapr", response, parser);
        return response;
    }
}
