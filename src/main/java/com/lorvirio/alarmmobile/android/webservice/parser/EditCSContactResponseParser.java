/*
 * Reads the "ecscr" response into an EditCSContactResponse; the base class supplies every field.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EditCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ecscr" response, which has only the common response attributes.
 */
public class EditCSContactResponseParser extends BaseResponseParser<EditCSContactResponse>
{
    @Override
    protected EditCSContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EditCSContactResponse response = new EditCSContactResponse();
        // With any other root name, the common attributes are not read.
        parseResponse("ecscr", response, parser);
        return response;
    }
}
