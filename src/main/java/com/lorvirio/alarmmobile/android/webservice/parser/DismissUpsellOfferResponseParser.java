/*
 * Reads the "duor" response into a DismissUpsellOfferResponse; the base class supplies every
 * field.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "duor" response, which has only the common response attributes.
 */
public class DismissUpsellOfferResponseParser extends BaseResponseParser<DismissUpsellOfferResponse>
{
    @Override
    protected DismissUpsellOfferResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DismissUpsellOfferResponse response = new DismissUpsellOfferResponse();
        // The root must be named "duor", or the success flag and error message keep their
        // defaults.
        parseResponse("duor", response, parser);
        return response;
    }
}
