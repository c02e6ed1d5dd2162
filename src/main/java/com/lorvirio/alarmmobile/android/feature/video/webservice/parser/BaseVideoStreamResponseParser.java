/*
 * Adds video-stream handling to the shared response parsing: a "vsel" child node is handed to
 * VideoStreamEndpointListParser and its result stored as the stream endpoints, while every other
 * child node and attribute still goes through the superclass first. After the superclass
 * attributes, the "he" and "e" attributes become the error flag and error message.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.BaseVideoStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseVideoStreamResponseParser<T extends BaseVideoStreamResponse> extends BaseResponseParser<T> {
    private static final String CHILD_VIDEO_STREAM_ENDPOINT_LIST = "vsel";
    private static final String ATTRIBUTE_HAS_ERROR = "he";
    private static final String ATTRIBUTE_ERROR_MESSAGE = "e";

    @Override
    protected void parseInnerNode(String nodeName, T response, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case CHILD_VIDEO_STREAM_ENDPOINT_LIST:
                VideoStreamEndpointListParser listParser = new VideoStreamEndpointListParser();
                response.setStreamEndpoints(listParser.parse(xmlParser));
                break;
            default:
                // Unrecognized child nodes keep the superclass handling, so generic response
                // content is still parsed.
                super.parseInnerNode(nodeName, response, xmlParser);
                break;
        }
    }

    @Override
    protected void parseAttributes(T response, XmlPullParser xmlParser) {
        super.parseAttributes(response, xmlParser);
        // The last argument of each getter is the fallback, so a missing flag reads as false and a
        // missing message as an empty string.
        response.setHasError(getBoolean(xmlParser, ATTRIBUTE_HAS_ERROR, false));
        response.setError(getString(xmlParser, ATTRIBUTE_ERROR_MESSAGE, ""));
    }
}
