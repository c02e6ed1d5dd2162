/*
 * Reads a list of SVRListItem objects. The ArrayListParser base takes the item name from
 * getListElementName, and doParseListElement reads each item with a new SVRListItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of stream video recorders; each is an "sli" element.
 */
public class SVRListItemListParser extends ArrayListParser<SVRListItem>
{
    /**
     * Item element name, set once; the no-argument constructor uses "sli".
     */
    private final String mListElementName;

    public SVRListItemListParser()
    {
        this("sli");
    }

    public SVRListItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected SVRListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each item gets its own SVRListItemParser, so no state is shared between items.
        return new SVRListItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
