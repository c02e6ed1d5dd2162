/*
 * Builds an RtspStreamEndpoint from the attributes of the element the pull parser is currently on:
 * the RTSP URL, the downstream-audio flag and a streaming buffer length in milliseconds. doParse
 * reads attributes only and does not step through child elements.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.RtspStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RtspStreamEndpointParser extends BaseParser<RtspStreamEndpoint> {
    private static final String ATTRIBUTE_RTSP_URL                          = "rtspurl";
    private static final String ATTRIBUTE_CAMERA_SUPPORTS_DOWNSTREAM_AUDIO  = "csda";
    private static final String ATTRIBUTE_BUFFER_FOR_MOBILE_RTSP_STREAMING  = "bfmrs";

    @Override
    protected RtspStreamEndpoint doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        RtspStreamEndpoint endpoint = new RtspStreamEndpoint();
        parseAttributes(endpoint, xmlParser);
        return endpoint;
    }

    protected void parseAttributes(RtspStreamEndpoint response, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        response.setRtspUrl(getString(xmlParser, ATTRIBUTE_RTSP_URL, ""));
        response.setCameraSupportsDownstreamAudio(getBoolean(xmlParser, ATTRIBUTE_CAMERA_SUPPORTS_DOWNSTREAM_AUDIO, false));
        // Falls back to a 200 ms buffer when the attribute is absent; the URL falls back to an
        // empty string and the audio flag to false.
        response.setBufferForMobileRtspStreamingInMs(getInteger(xmlParser, ATTRIBUTE_BUFFER_FOR_MOBILE_RTSP_STREAMING, 200));
    }
}
