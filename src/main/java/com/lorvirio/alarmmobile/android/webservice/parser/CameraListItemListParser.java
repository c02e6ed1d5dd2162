/*
 * Parses a list of camera items under an element name chosen at construction, "cli" unless another
 * is given. The same name is passed to each CameraListItemParser, so the item parser matches the
 * element it is handed.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of cameras; regular cameras are "cli" elements, doorbell cameras are read with "docli".
 */
public class CameraListItemListParser extends ArrayListParser<CameraListItem>
{
    /**
     * Used both as the list's element name and as the item parser's element name.
     */
    private final String mListElementName;

    public CameraListItemListParser()
    {
        this("cli");
    }

    public CameraListItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected CameraListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser for each element, carrying this list's element name.
        return new CameraListItemParser(mListElementName).parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
