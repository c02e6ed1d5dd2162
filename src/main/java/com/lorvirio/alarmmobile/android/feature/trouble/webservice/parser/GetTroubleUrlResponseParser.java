/*
 * Reads a troubleshooting page URL reply. The base parser handles the root "gtur" and its common
 * attributes, and this parser adds the "url" attribute to the response.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "gtur" reply: the troubleshooting page's URL in "url".
 */
public class GetTroubleUrlResponseParser extends BaseResponseParser<GetTroubleUrlResponse> {

    @Override
    protected GetTroubleUrlResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetTroubleUrlResponse response = new GetTroubleUrlResponse();
        parseResponse("gtur", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetTroubleUrlResponse response, XmlPullParser parser) {
        // Calls super first so the base attributes are still read.
        super.parseAttributes(response, parser);
        // A missing "url" gives an empty string, not null.
        response.setWebViewUrl(getString(parser, "url", ""));
    }
}
