/*
 * Builds a SaveDoorbellSettingsResponse from an "sdsr" element; nothing beyond the shared
 * parseResponse logic is needed.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SaveDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sdsr" response, which has only the common response attributes.
 */
public class SaveDoorbellSettingsResponseParser extends BaseResponseParser<SaveDoorbellSettingsResponse>
{
    @Override
    protected SaveDoorbellSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SaveDoorbellSettingsResponse response = new SaveDoorbellSettingsResponse();
        // The root name "sdsr" is the only thing this parser adds.
        parseResponse("sdsr", response, parser);
        return response;
    }
}
