/*
 * Parses event history items under a configurable element name, "ehi" by default. Each matching
 * element is read by a new EventHistoryItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of event history items ("ehi" elements by default).
 */
public class EventHistoryItemListParser extends ArrayListParser<EventHistoryItem>
{
    private final String mListElementName;

    public EventHistoryItemListParser()
    {
        this("ehi");
    }

    public EventHistoryItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected EventHistoryItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The item parser is not given the element name, so a custom name only changes which
        // elements the list picks up as items.
        return new EventHistoryItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
