/*
 * Reads the "edrsr" response into an EnableDisableRecordingScheduleResponse; the base class
 * supplies every field.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EnableDisableRecordingScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "edrsr" response, which has only the common response attributes.
 */
public class EnableDisableRecordingScheduleResponseParser extends BaseResponseParser<EnableDisableRecordingScheduleResponse>
{
    @Override
    protected EnableDisableRecordingScheduleResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EnableDisableRecordingScheduleResponse response = new EnableDisableRecordingScheduleResponse();
        // The root must be named "edrsr", or the common attributes keep their defaults.
        parseResponse("edrsr", response, parser);
        return response;
    }
}
