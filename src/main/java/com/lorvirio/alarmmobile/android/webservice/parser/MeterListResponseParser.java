/*
 * Parses the power meter list response by creating an empty GetPowerMeterListResponse and filling
 * it through the inherited parseResponse under the root tag "gpmlr"; nothing is added to the base
 * parsing.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gpmlr" response, which has only the common response attributes.
 */
public class MeterListResponseParser extends BaseResponseParser<GetPowerMeterListResponse>
{
    @Override
    protected GetPowerMeterListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetPowerMeterListResponse response = new GetPowerMeterListResponse();
        // The root tag string is the only value here that ties this parser to its element.
        parseResponse("gpmlr", response, parser);
        return response;
    }
}
