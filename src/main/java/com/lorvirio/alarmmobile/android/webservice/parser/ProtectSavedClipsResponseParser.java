/*
 * Parses the protect-saved-clips response. It creates an empty ProtectSavedClipsResponse and fills
 * it through the inherited parseResponse under the root tag "pscr"; nothing is added to the base
 * parsing.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "pscr" response, which has only the common response attributes.
 */
public class ProtectSavedClipsResponseParser extends BaseResponseParser<ProtectSavedClipsResponse>
{
    @Override
    protected ProtectSavedClipsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ProtectSavedClipsResponse response = new ProtectSavedClipsResponse();
        // The root tag string is the only value here that sets this parser apart.
        parseResponse("pscr", response, parser);
        return response;
    }
}
