/*
 * Reads one "vsei" element and its children with a pull loop: the element's "st" attribute becomes
 * the stream protocol, and each "rtsp", "srtp" or "sip" child is handed to its own parser whose
 * result is attached to the endpoint. The loop ends at the END_TAG found at the depth recorded on
 * entry, so the parser must be positioned on the opening tag when doParse starts.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoStreamEndpointParser extends BaseParser<VideoStreamEndpoint> {
    private static final String ATTRIBUTE_STREAM_TYPE   = "st";

    private static final String NODE_VIDEO_STREAM_ENDPOINT = "vsei";
    private static final String CHILD_NODE_RTSP         = "rtsp";
    private static final String CHILD_NODE_SRTP         = "srtp";
    private static final String CHILD_NODE_SIP          = "sip";

    @Override
    protected VideoStreamEndpoint doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        VideoStreamEndpoint endpoint = new VideoStreamEndpoint();
        // A start tag and its matching end tag report the same depth, which lets the loop tell its
        // own closing tag from those of nested children.
        int depth = xmlParser.getDepth();

        while (true) {
            int eventType = xmlParser.getEventType();
            // Start tags with any other name are ignored; their end tags sit deeper than the
            // recorded depth, so they never end the loop.
            if (eventType == XmlPullParser.START_TAG) {
                String nodeName = xmlParser.getName();
                if (nodeName.equals(NODE_VIDEO_STREAM_ENDPOINT)) {
                    parseAttributes(endpoint, xmlParser);
                } else if (nodeName.equals(CHILD_NODE_RTSP)) {
                    RtspStreamEndpointParser parser = new RtspStreamEndpointParser();
                    endpoint.setRtspProperties(parser.parse(xmlParser));
                } else if (nodeName.equals(CHILD_NODE_SRTP)) {
                    SrtpStreamEndpointParser parser = new SrtpStreamEndpointParser();
                    endpoint.setSrtpProperties(parser.parse(xmlParser));
                } else if (nodeName.equals(CHILD_NODE_SIP)) {
                    SipStreamEndpointParser parser = new SipStreamEndpointParser();
                    endpoint.setSipProperties(parser.parse(xmlParser));
                }
            } else if (eventType == XmlPullParser.END_TAG && xmlParser.getDepth() == depth) {
                break;
            }

            // nextTag skips whitespace text but throws XmlPullParserException on any other content
            // between tags, so non-whitespace text inside the element fails the whole parse.
            xmlParser.nextTag();
        }

        return endpoint;
    }

    protected void parseAttributes(VideoStreamEndpoint response, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        // A missing "st" attribute passes -1 to StreamProtocolEnum.fromInt.
        response.setStreamType(StreamProtocolEnum.fromInt(getInteger(xmlParser, ATTRIBUTE_STREAM_TYPE, -1)));
    }
}
