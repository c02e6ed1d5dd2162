/*
 * Turns the "ecr" element into an EnhanceCameraResponse, adding the camera request status "crs" to
 * the common attributes that the base parser reads.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "ecr" element. A missing camera request status counts as a failure (-1).
 */
public class EnhanceCameraResponseParser extends BaseResponseParser<EnhanceCameraResponse>
{
    @Override
    protected EnhanceCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EnhanceCameraResponse response = new EnhanceCameraResponse();
        parseResponse("ecr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(EnhanceCameraResponse response, XmlPullParser parser)
    {
        // Filling the common response fields first keeps the base class's handling in place before
        // the camera status is added.
        super.parseAttributes(response, parser);
        response.setCameraRequestStatus(getInteger(parser, "crs", -1));
    }
}
