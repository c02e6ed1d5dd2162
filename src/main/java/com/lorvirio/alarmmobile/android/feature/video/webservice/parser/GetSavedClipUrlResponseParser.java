/*
 * Reads a saved clip URL reply. doParse creates the response and hands it, with the element name,
 * to parseResponse, and the parseAttributes override adds the clip's found flag and URL after the
 * common fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "gscur" element of a GetSavedClipUrlResponse.
 */
public class GetSavedClipUrlResponseParser extends BaseResponseParser<GetSavedClipUrlResponse>
{
    @Override
    protected GetSavedClipUrlResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetSavedClipUrlResponse response = new GetSavedClipUrlResponse();
        parseResponse("gscur", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetSavedClipUrlResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // A reply without scf counts as clip not found, and one without url leaves an empty string
        // rather than null.
        response.setSavedClipFound(getBoolean(parser, "scf", false));
        response.setClipUrl(getString(parser, "url", ""));
    }
}
