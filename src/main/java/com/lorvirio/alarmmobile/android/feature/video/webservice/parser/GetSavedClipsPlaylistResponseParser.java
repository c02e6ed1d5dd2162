/*
 * Reads a saved clips playlist reply. doParse hands a new response and the element name to
 * parseResponse, and parseAttributes lays the playlist fields over the common ones.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipsPlaylistResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "gscpr" element of a GetSavedClipsPlaylistResponse.
 */
public class GetSavedClipsPlaylistResponseParser extends BaseResponseParser<GetSavedClipsPlaylistResponse>
{
    @Override
    protected GetSavedClipsPlaylistResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetSavedClipsPlaylistResponse response = new GetSavedClipsPlaylistResponse();
        parseResponse("gscpr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetSavedClipsPlaylistResponse response, XmlPullParser parser)
    {
        // Calling super first keeps the common response fields; the lines below only add to them.
        super.parseAttributes(response, parser);
        response.setPlaylistUrl(getString(parser, "pu", ""));
        // A missing timeout or start offset falls back to 0, and missing strings fall back to
        // empty, so none of these setters receives null.
        response.setPlaylistUrlTimeoutMillis(getLong(parser, "putm", 0L));
        response.setStartPlaylistAtSeconds(getInteger(parser, "spas", 0));
        response.setDroppedEventIds(getString(parser, "dei", ""));
    }
}
