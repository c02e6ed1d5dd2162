/*
 * Reads the "fber" response into a FeedBackEmailResponse; the base class supplies every field.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "fber" response, which has only the common response attributes.
 */
public class FeedBackEmailResponseParser extends BaseResponseParser<FeedBackEmailResponse>
{
    @Override
    protected FeedBackEmailResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        FeedBackEmailResponse response = new FeedBackEmailResponse();
        // With any other root name, the common attributes are not read.
        parseResponse("fber", response, parser);
        return response;
    }
}
