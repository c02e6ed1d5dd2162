/*
 * Builds a SetCSContactsOrderResponse from an "scscor" element. It extends
 * BaseCentralStationResponseParser rather than BaseResponseParser and adds only the root name.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetCSContactsOrderResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "scscor" response, which has only the common response attributes.
 */
public class SetCSContactsOrderParser extends BaseCentralStationResponseParser<SetCSContactsOrderResponse>
{
    @Override
    protected SetCSContactsOrderResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetCSContactsOrderResponse response = new SetCSContactsOrderResponse();
        // parseResponse here comes from the central-station base class.
        parseResponse("scscor", response, parser);
        return response;
    }
}
