package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.BaseVideoStreamResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseVideoStreamResponseParser that parses a
 * GetContinuousRecordingStreamResponse: the endpoint list, the error attributes, and the stream's
 * token and application id.
 */
public class GetContinuousRecordingStreamResponseParser extends BaseVideoStreamResponseParser<GetContinuousRecordingStreamResponse> {

    @Override
    protected GetContinuousRecordingStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetContinuousRecordingStreamResponse response = new GetContinuousRecordingStreamResponse();
        parseResponse("gcrsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingStreamResponse response, XmlPullParser parser) {
        // The error attributes are read by the base parser.
        super.parseAttributes(response, parser);
        response.setToken(getString(parser, "t", ""));
        response.setAppId(getString(parser, "aid", ""));
    }
}
