/*
 * Builds a ReportPostActionFromPushPayloadResponse from an "rpafppr" element. doParse passes the
 * root name to parseResponse, and the parseAttributes override adds the title and message to the
 * common attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "rpafppr" response:
 * title ("t"), message ("m").
 */
public class ReportPostActionFromPushPayloadResponseParser extends BaseResponseParser<ReportPostActionFromPushPayloadResponse>
{
    @Override
    protected ReportPostActionFromPushPayloadResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ReportPostActionFromPushPayloadResponse response = new ReportPostActionFromPushPayloadResponse();
        parseResponse("rpafppr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(ReportPostActionFromPushPayloadResponse response, XmlPullParser parser)
    {
        // Base attributes come first so the shared response fields are not skipped.
        super.parseAttributes(response, parser);
        // Missing "t" or "m" attributes give an empty string rather than null.
        response.setTitle(getString(parser, "t", ""));
        response.setMessage(getString(parser, "m", ""));
    }
}
