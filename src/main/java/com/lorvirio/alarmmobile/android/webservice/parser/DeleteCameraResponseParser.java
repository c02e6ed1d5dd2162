/*
 * Reads the "dcr" response into a DeleteCameraResponse; the base class supplies every field.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteCameraResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "dcr" response, which has only the common response attributes.
 */
public class DeleteCameraResponseParser extends BaseResponseParser<DeleteCameraResponse>
{
    @Override
    protected DeleteCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DeleteCameraResponse response = new DeleteCameraResponse();
        // The root must be named "dcr"; otherwise the common attributes are not read.
        parseResponse("dcr", response, parser);
        return response;
    }
}
