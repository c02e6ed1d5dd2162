/*
 * Reads the "ccr" response into a CenterCameraResponse: the base class supplies the common
 * attributes, and this class adds the camera request status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CenterCameraResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ccr" response:
 * cameraRequestStatus ("crs").
 */
public class CenterCameraResponseParser extends BaseResponseParser<CenterCameraResponse>
{
    @Override
    protected CenterCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CenterCameraResponse response = new CenterCameraResponse();
        // The root must be named "ccr", or none of its attributes, including "crs", are read.
        parseResponse("ccr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(CenterCameraResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // Defaults to -1 rather than 0 when "crs" is absent, so a missing status can be told apart
        // from a status of 0.
        response.setCameraRequestStatus(getInteger(parser, "crs", -1));
    }
}
