/*
 * Builds an empty response and lets the base parser fill it from the "alpir" element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddLightPresetItemsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "alpir" response, which has only the common response attributes.
 */
public class AddLightPresetItemsResponseParser extends BaseResponseParser<AddLightPresetItemsResponse>
{
    @Override
    protected AddLightPresetItemsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AddLightPresetItemsResponse response = new AddLightPresetItemsResponse();
        // There is no parseAttributes override, so only the base class's attribute handling
        // applies.
        parseResponse("alpir", response, parser);
        return response;
    }
}
