/*
 * Builds a ReorderActionSetsResponse from an "asrr" element; all reading is left to the shared
 * parseResponse, since nothing here is overridden.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ReorderActionSetsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "asrr" response, which has only the common response attributes.
 */
public class ReorderActionSetsResponseParser extends BaseResponseParser<ReorderActionSetsResponse>
{
    @Override
    protected ReorderActionSetsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ReorderActionSetsResponse response = new ReorderActionSetsResponse();
        // Only the root element name differs from the other plain response parsers.
        parseResponse("asrr", response, parser);
        return response;
    }
}
