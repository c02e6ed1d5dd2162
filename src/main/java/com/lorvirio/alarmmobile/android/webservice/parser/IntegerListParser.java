package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of integers, one per element of the given name. The value is the element's "v"
 * attribute, or its text when it has no such attribute.
 */
public class IntegerListParser extends ArrayListParser<Integer>
{
    private final String mListElementName;

    public IntegerListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected Integer doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        String value = parser.getAttributeValue(null, "v");
        if (value == null)
        {
            value = parser.nextText();
        }
        return Integer.parseInt(value.trim());
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
