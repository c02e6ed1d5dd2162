/*
 * Reads a list of SimpleAction objects whose item element name is given by the caller; there is no
 * default name. Each item is read by a new SimpleActionParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of simple scene actions whose items have the given element name.
 */
public class SimpleActionListParser extends ArrayListParser<SimpleAction>
{
    /**
     * Item element name; the only constructor requires it.
     */
    private final String mListElementName;

    public SimpleActionListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected SimpleAction doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each item gets its own SimpleActionParser, so no state carries over between actions.
        return new SimpleActionParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
