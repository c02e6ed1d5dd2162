package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A list parser for any item type: each element with the given name is read by the given item
 * parser.
 */
public class ListParser<T> extends ArrayListParser<T>
{
    private final String mListElementName;
    private final BaseParser<T> mItemParser;

    public ListParser(String listElementName, BaseParser<T> itemParser)
    {
        mListElementName = listElementName;
        mItemParser = itemParser;
    }

    @Override
    protected T doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return mItemParser.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
