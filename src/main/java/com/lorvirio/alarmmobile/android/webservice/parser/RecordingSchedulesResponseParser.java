/*
 * Builds a GetRecordingSchedulesResponse from a "grsr" element. doParse creates the empty response
 * and hands the root name to the shared parseResponse, and the parseInnerNode override fills in
 * the schedule list when an "rl" child is met.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "grsr" response: its "rl" child lists the recording schedules ("rli").
 */
public class RecordingSchedulesResponseParser extends BaseResponseParser<GetRecordingSchedulesResponse>
{
    @Override
    protected GetRecordingSchedulesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetRecordingSchedulesResponse response = new GetRecordingSchedulesResponse();
        parseResponse("grsr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetRecordingSchedulesResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "rl":
                // The generic ListParser reads each "rli" item with the RecordingsListItemParser
                // passed to it and returns the finished list.
                response.setRecordingsList(new ListParser<>("rli", new RecordingsListItemParser()).parse(parser));
                break;
            default:
                // Other children go to the base class, so its shared child handling still applies
                // to this response.
                super.parseInnerNode(name, response, parser);
        }
    }
}
