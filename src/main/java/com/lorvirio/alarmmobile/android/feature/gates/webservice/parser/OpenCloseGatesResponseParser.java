/*
 * Reads the answer to an open or close command into a new OpenCloseGatesResponse by naming "ocgr"
 * as the root for the base parseResponse. Nothing else is overridden, so every attribute and child
 * is left to BaseResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.OpenCloseGatesResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ocgr" element answering the command; only the common response attributes are read.
 */
public class OpenCloseGatesResponseParser extends BaseResponseParser<OpenCloseGatesResponse> {
    @Override
    protected OpenCloseGatesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        OpenCloseGatesResponse response = new OpenCloseGatesResponse();
        parseResponse("ocgr", response, parser);
        return response;
    }
}
