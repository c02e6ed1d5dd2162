/*
 * Reads the frame request reply without the frame. parseResponse handles the "grvfr" element, and
 * the parseAttributes override adds the camera request status after the common attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponseWithoutFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "grvfr" response:
 * cameraRequestStatus ("crs").
 */
public class VideoFrameResponseWithoutFrameParser extends BaseResponseParser<VideoFrameResponseWithoutFrame>
{
    @Override
    protected VideoFrameResponseWithoutFrame doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        VideoFrameResponseWithoutFrame response = new VideoFrameResponseWithoutFrame();
        parseResponse("grvfr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(VideoFrameResponseWithoutFrame response, XmlPullParser parser)
    {
        // Runs the base class's attribute handling first so the common response fields are read
        // too.
        super.parseAttributes(response, parser);
        // -1 is the default passed for "crs", set apart from any status the server reports.
        response.setCameraRequestStatus(getInteger(parser, "crs", -1));
    }
}
