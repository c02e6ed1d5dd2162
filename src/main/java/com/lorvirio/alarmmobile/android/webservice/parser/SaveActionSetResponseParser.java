/*
 * Builds a SaveActionSetResponse from an "sasr" element, using only the shared parseResponse logic
 * of BaseResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sasr" response, which has only the common response attributes.
 */
public class SaveActionSetResponseParser extends BaseResponseParser<SaveActionSetResponse>
{
    @Override
    protected SaveActionSetResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SaveActionSetResponse response = new SaveActionSetResponse();
        // Only the root name is specific to this response.
        parseResponse("sasr", response, parser);
        return response;
    }
}
