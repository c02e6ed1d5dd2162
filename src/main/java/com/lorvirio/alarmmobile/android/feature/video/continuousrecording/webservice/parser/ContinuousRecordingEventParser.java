/*
 * Turns the attributes of one event element into a ContinuousRecordingEvent. doParse makes an
 * empty event, and parseAttributes fills in its start and stop times, a length in seconds and a
 * type, without advancing the parser.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseParser that parses Continuous Recording Events.
 */
public class ContinuousRecordingEventParser extends BaseParser<ContinuousRecordingEvent> {

    @Override
    protected ContinuousRecordingEvent doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ContinuousRecordingEvent response = new ContinuousRecordingEvent();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(ContinuousRecordingEvent response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Start and stop times are stored as the raw strings from "stt" and "spt"; no date parsing
        // happens here.
        response.setStartTimeUtc(getString(parser, "stt", ""));
        response.setStopTimeUtc(getString(parser, "spt", ""));
        response.setEventInSeconds(getInteger(parser, "eis", 0));
        // The integer from "et", with VIDEO_UNAVAILABLE's value passed as the default, is mapped
        // to a ContinuousRecordingEventType by fromInt.
        response.setEventType(ContinuousRecordingEventType.fromInt(
                getInteger(parser, "et", ContinuousRecordingEventType.VIDEO_UNAVAILABLE.getValue())));
    }
}
