/*
 * Reads the "dasr" response into a DeleteActionSetResponse; all of its content comes from the base
 * class's common attributes and children.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "dasr" response, which has only the common response attributes.
 */
public class DeleteActionSetResponseParser extends BaseResponseParser<DeleteActionSetResponse>
{
    @Override
    protected DeleteActionSetResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DeleteActionSetResponse response = new DeleteActionSetResponse();
        // The root must be named "dasr", or the common attributes are not read.
        parseResponse("dasr", response, parser);
        return response;
    }
}
