package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.BaseVideoStreamResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseVideoStreamResponseParser that parses a
 * GetContinuousRecordingStreamResponse: the endpoint list and the error attributes.
 */
public class GetContinuousRecordingStreamResponseParser extends BaseVideoStreamResponseParser<GetContinuousRecordingStreamResponse> {

    @Override
    protected GetContinuousRecordingStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetContinuousRecordingStreamResponse response = new GetContinuousRecordingStreamResponse();
        parseResponse("gcrsr", response, parser);
        return response;
    }
}
