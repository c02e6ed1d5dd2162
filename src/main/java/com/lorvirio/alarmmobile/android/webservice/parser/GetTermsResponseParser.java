/*
 * Reads the terms answer. doParse passes a new response, with the "gtr" root name, to
 * parseResponse, and parseAttributes copies the root's "tac" attribute onto the response as the
 * terms text.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gtr" response:
 * termsAndConditions ("tac").
 */
public class GetTermsResponseParser extends BaseResponseParser<GetTermsResponse>
{
    @Override
    protected GetTermsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetTermsResponse response = new GetTermsResponse();
        parseResponse("gtr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetTermsResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // An empty string stands in when the "tac" attribute is missing.
        response.setTermsAndConditions(getString(parser, "tac", ""));
    }
}
