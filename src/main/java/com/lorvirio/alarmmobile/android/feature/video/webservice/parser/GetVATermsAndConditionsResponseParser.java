/*
 * Reads a video analytics terms reply. doParse passes a new response and the element name to
 * parseResponse, and parseAttributes adds the accepted flag after the common fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetVATermsAndConditionsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "gvatcr" element of a GetVATermsAndConditionsResponse.
 */
public class GetVATermsAndConditionsResponseParser extends BaseResponseParser<GetVATermsAndConditionsResponse>
{
    @Override
    protected GetVATermsAndConditionsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetVATermsAndConditionsResponse response = new GetVATermsAndConditionsResponse();
        parseResponse("gvatcr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetVATermsAndConditionsResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // A reply without hat is read as terms not accepted, so a missing attribute never counts
        // as consent.
        response.setHasAcceptedTerms(getBoolean(parser, "hat", false));
    }
}
