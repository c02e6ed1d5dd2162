/*
 * Reads a shade command reply. Each doParse call creates a fresh response and lets the base
 * parseResponse fill it from the "ocsr" element.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.OpenCloseShadesResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "ocsr" reply of a shade command; success and error message are base attributes.
 */
public class OpenCloseShadesResponseParser extends BaseResponseParser<OpenCloseShadesResponse> {

    @Override
    protected OpenCloseShadesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        OpenCloseShadesResponse response = new OpenCloseShadesResponse();
        // The response is filled in place and then returned, so no data carries over between
        // calls.
        parseResponse("ocsr", response, parser);
        return response;
    }
}
