/*
 * Reads a recorder's supported playback speeds into a list. The ArrayListParser base uses
 * getListElementName to find the items and calls doParseListElement for each one, which uses the
 * private ItemParser. ItemParser fills a SupportedPlaybackSpeed from attributes only.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the playback speeds a recorder supports ("sps").
 * Items are "spsi" elements unless the caller names another element; each item is read from the
 * attributes of its element.
 */
public class SupportedPlaybackSpeedListParser extends ArrayListParser<SupportedPlaybackSpeed>
{
    /**
     * Item element name, fixed at construction; the no-argument constructor sets "spsi".
     */
    private final String mListElementName;

    public SupportedPlaybackSpeedListParser()
    {
        this("spsi");
    }

    public SupportedPlaybackSpeedListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected SupportedPlaybackSpeed doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new ItemParser is made for each element, so nothing is kept between speeds.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    /**
     * Reads attributes only, so the parser must still be on the item's start tag when it is
     * called.
     */
    private static class ItemParser extends BaseParser<SupportedPlaybackSpeed>
    {
        @Override
        protected SupportedPlaybackSpeed doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            SupportedPlaybackSpeed item = new SupportedPlaybackSpeed();
            // A missing "v" attribute gives 1, not 0.
            item.setValue(getInteger(parser, "v", 1));
            // Missing string attributes become empty strings.
            item.setDisplayString(getString(parser, "ds", ""));
            item.setStreamName(getString(parser, "sn", ""));
            item.setPlaybackUrlRepresentation(getString(parser, "pur", ""));
            return item;
        }
    }
}
