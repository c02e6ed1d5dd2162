/*
 * Supplies ArrayListParser with the item name "ev" and reads each item with a
 * ContinuousRecordingEventParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a list of recorded events (cloud or SD card): one "ev" element per event.
 */
public class ContinuousRecordingEventListParser extends ArrayListParser<ContinuousRecordingEvent> {

    @Override
    protected ContinuousRecordingEvent doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // One parser instance per event, so nothing is shared between items.
        return new ContinuousRecordingEventParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "ev";
    }
}
