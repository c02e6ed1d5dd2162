/*
 * Reads the answer that maps a push payload to a web view address. doParse passes a new response,
 * with the "gwvufppr" root name, to parseResponse, and parseAttributes copies the root's "url"
 * attribute onto the response.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gwvufppr" response:
 * webViewUrl ("url").
 */
public class GetWebViewUrlFromPushPayloadResponseParser extends BaseResponseParser<GetWebViewUrlFromPushPayloadResponse>
{
    @Override
    protected GetWebViewUrlFromPushPayloadResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetWebViewUrlFromPushPayloadResponse response = new GetWebViewUrlFromPushPayloadResponse();
        parseResponse("gwvufppr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetWebViewUrlFromPushPayloadResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // The address falls back to an empty string when the "url" attribute is missing.
        response.setWebViewUrl(getString(parser, "url", ""));
    }
}
