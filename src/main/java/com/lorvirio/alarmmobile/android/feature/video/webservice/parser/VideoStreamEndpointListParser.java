/*
 * ArrayListParser handles the list itself. This class supplies the name of each item element and
 * the way one item is read into a VideoStreamEndpoint.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "vsel" list: one "vsei" element per stream endpoint.
 */
public class VideoStreamEndpointListParser extends ArrayListParser<VideoStreamEndpoint>
{
    @Override
    protected VideoStreamEndpoint doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each item gets its own new VideoStreamEndpointParser, so no parser instance is shared
        // between endpoints.
        return new VideoStreamEndpointParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "vsei";
    }
}
