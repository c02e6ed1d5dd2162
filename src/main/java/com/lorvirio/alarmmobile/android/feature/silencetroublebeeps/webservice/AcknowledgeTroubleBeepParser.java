/*
 * Parses the reply to silencing trouble beeps. Each doParse call builds a new
 * AcknowledgeTroubleBeepResponse, which the base parseResponse fills from the "atbr" element
 * before it is returned.
 */
package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "atbr" response, which has only the common response attributes.
 */
public class AcknowledgeTroubleBeepParser extends BaseResponseParser<AcknowledgeTroubleBeepResponse> {

    @Override
    protected AcknowledgeTroubleBeepResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new object for each call, so nothing from an earlier reply carries over.
        AcknowledgeTroubleBeepResponse response = new AcknowledgeTroubleBeepResponse();
        parseResponse("atbr", response, parser);
        return response;
    }
}
