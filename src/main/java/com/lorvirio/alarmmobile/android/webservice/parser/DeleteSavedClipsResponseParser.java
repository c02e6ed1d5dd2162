/*
 * Reads the "dscr" response into a DeleteSavedClipsResponse; the base class supplies every field.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "dscr" response, which has only the common response attributes.
 */
public class DeleteSavedClipsResponseParser extends BaseResponseParser<DeleteSavedClipsResponse>
{
    @Override
    protected DeleteSavedClipsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DeleteSavedClipsResponse response = new DeleteSavedClipsResponse();
        // With any other root name, the common attributes stay at their defaults.
        parseResponse("dscr", response, parser);
        return response;
    }
}
