/*
 * Turns the "dscr" element into a DonateSavedClipsResponseV2, adding the saved clip found flag
 * "scf" to the common attributes the base parser reads.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DonateSavedClipsResponseV2;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "dscr" element of a DonateSavedClipsResponseV2.
 */
public class DonateSavedClipsResponseV2Parser extends BaseResponseParser<DonateSavedClipsResponseV2>
{
    @Override
    protected DonateSavedClipsResponseV2 doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        DonateSavedClipsResponseV2 response = new DonateSavedClipsResponseV2();
        parseResponse("dscr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(DonateSavedClipsResponseV2 response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // A missing "scf" attribute reads as the clip not found.
        response.setSavedClipFound(getBoolean(parser, "scf", false));
    }
}
