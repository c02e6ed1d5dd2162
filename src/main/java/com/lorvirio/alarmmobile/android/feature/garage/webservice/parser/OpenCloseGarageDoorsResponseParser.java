/*
 * Builds an empty reply for an open or close garage doors command and fills it from the "ocgdr"
 * element through the shared response parsing.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ocgdr" element answering the command; only the common response attributes are read.
 */
public class OpenCloseGarageDoorsResponseParser extends BaseResponseParser<OpenCloseGarageDoorsResponse> {
    @Override
    protected OpenCloseGarageDoorsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        OpenCloseGarageDoorsResponse response = new OpenCloseGarageDoorsResponse();
        // The same response object is filled in place and then returned.
        parseResponse("ocgdr", response, parser);
        return response;
    }
}
