/*
 * Parses the open/close water valves response. It creates an empty OpenCloseWaterValvesResponse
 * and fills it through the inherited parseResponse under the root tag "ocwvr"; no extra attributes
 * or children are read here.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ocwvr" response, which has only the common response attributes.
 */
public class OpenCloseWaterValvesResponseParser extends BaseResponseParser<OpenCloseWaterValvesResponse>
{
    @Override
    protected OpenCloseWaterValvesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        OpenCloseWaterValvesResponse response = new OpenCloseWaterValvesResponse();
        // The tag string is the only value that ties this parser to its element.
        parseResponse("ocwvr", response, parser);
        return response;
    }
}
