/*
 * Reads the web view address answer. doParse passes a new response, with the "gwvur" root name, to
 * parseResponse, and parseAttributes copies the root's "url" attribute onto the response.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gwvur" response:
 * webViewUrl ("url").
 */
public class GetWebViewUrlResponseParser extends BaseResponseParser<GetWebViewUrlResponse>
{
    @Override
    protected GetWebViewUrlResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetWebViewUrlResponse response = new GetWebViewUrlResponse();
        parseResponse("gwvur", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetWebViewUrlResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // An empty string stands in when "url" is missing.
        response.setWebViewUrl(getString(parser, "url", ""));
    }
}
