/*
 * Parses the response to the continuous recording events call, rooted at "gcrer". The base class's
 * parseResponse calls parseAttributes for the root and parseInnerNode for its children. Two
 * children, "cre" and "sdcre", hold event lists; each is read by a fresh
 * ContinuousRecordingEventListParser, and the results are stored as the cloud events and the SD
 * card events. Any other child is left to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseResponseParser that parses a GetContinuousRecordingEventsResponse.
 */
public class GetContinuousRecordingEventsResponseParser extends BaseResponseParser<GetContinuousRecordingEventsResponse> {

    @Override
    protected GetContinuousRecordingEventsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetContinuousRecordingEventsResponse response = new GetContinuousRecordingEventsResponse();
        parseResponse("gcrer", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetContinuousRecordingEventsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "cre":
                // The cloud list and the SD card list share one list format, so the same parser
                // class reads both, with a new instance for each child.
                response.setCloudVideoEvents(new ContinuousRecordingEventListParser().parse(parser));
                break;
            case "sdcre":
                response.setSDCardVideoEvents(new ContinuousRecordingEventListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingEventsResponse response, XmlPullParser parser) {
        // The base class reads its shared attributes first. Then "he" is read with false as the
        // default and "e" with an empty string as the default.
        super.parseAttributes(response, parser);
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
