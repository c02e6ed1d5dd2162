/*
 * Fills an EndCloudRecordingStreamResponse from the "ecrsr" element: parseResponse reads the
 * element, and the overridden parseAttributes adds the error flag and message on top of the base
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.EndCloudRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseResponseParser that parses an EndCloudRecordingStreamResponse.
 */
public class EndCloudRecordingStreamResponseParser extends BaseResponseParser<EndCloudRecordingStreamResponse> {

    @Override
    protected EndCloudRecordingStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        EndCloudRecordingStreamResponse response = new EndCloudRecordingStreamResponse();
        parseResponse("ecrsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(EndCloudRecordingStreamResponse response, XmlPullParser parser) {
        // Missing error attributes mean no error and an empty message.
        super.parseAttributes(response, parser);
        // These are set after the base attributes, so they replace any value the base parser wrote
        // to the same fields; for example, a missing "he" always leaves hasError false.
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
