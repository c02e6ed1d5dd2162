/*
 * Reads the "dcscr" response into a DeleteCSContactResponse; the base class supplies every field.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "dcscr" response, which has only the common response attributes.
 */
public class DeleteCSContactResponseParser extends BaseResponseParser<DeleteCSContactResponse>
{
    @Override
    protected DeleteCSContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DeleteCSContactResponse response = new DeleteCSContactResponse();
        // With any other root name, parseResponse reads no attributes, so the response keeps its
        // defaults.
        parseResponse("dcscr", response, parser);
        return response;
    }
}
