/*
 * Parses the open/close reader response. It creates an empty OpenCloseReaderResponse and fills it
 * through the inherited parseResponse under the root tag "ocrr"; nothing is added to the base
 * parsing.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ocrr" response, which has only the common response attributes.
 */
public class OpenCloseReaderResponseParser extends BaseResponseParser<OpenCloseReaderResponse>
{
    @Override
    protected OpenCloseReaderResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        OpenCloseReaderResponse response = new OpenCloseReaderResponse();
        // Only the tag string and the response type set this parser apart.
        parseResponse("ocrr", response, parser);
        return response;
    }
}
