/*
 * Builds a RenameSavedClipResponse from an "rscr" element. Its only value of its own is a flag,
 * which the parseAttributes override reads from the root element's attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RenameSavedClipResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "rscr" response:
 * savedClipFound ("scf").
 */
public class RenameSavedClipResponseParser extends BaseResponseParser<RenameSavedClipResponse>
{
    @Override
    protected RenameSavedClipResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        RenameSavedClipResponse response = new RenameSavedClipResponse();
        parseResponse("rscr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(RenameSavedClipResponse response, XmlPullParser parser)
    {
        // The base attributes are read first, so the common response fields are set along with the
        // clip flag.
        super.parseAttributes(response, parser);
        // A missing "scf" attribute yields false.
        response.setSavedClipFound(getBoolean(parser, "scf", false));
    }
}
