/*
 * Parses the list of playback URL format string mappings under a configurable element name,
 * "puemi" by default. Each matching element is read by a new
 * DynamicPlaybackUrlFormatStringMapParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DynamicPlaybackUrlFormatStringMap;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the mapping of playback URL kinds to their format strings ("puemi" elements).
 */
public class DynamicPlaybackUrlFormatStringMapListParser extends ArrayListParser<DynamicPlaybackUrlFormatStringMap>
{
    private final String mListElementName;

    public DynamicPlaybackUrlFormatStringMapListParser()
    {
        // "puemi" is used when no element name is given.
        this("puemi");
    }

    public DynamicPlaybackUrlFormatStringMapListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected DynamicPlaybackUrlFormatStringMap doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The item parser is not given the element name, so a custom name only changes which
        // elements the list treats as items.
        return new DynamicPlaybackUrlFormatStringMapParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
