package com.lorvirio.alarmmobile.core.webservice.parser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list element: each child whose name is getListElementName() goes to
 * doParseListElement, other children are passed over. Starts on the list's start tag and ends on
 * its end tag. An item parser that gives null adds nothing.
 */
public abstract class ArrayListParser<T> extends BaseParser<ArrayList<T>>
{
    protected abstract String getListElementName();

    protected abstract T doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException;

    @Override
    protected ArrayList<T> doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ArrayList<T> list = new ArrayList<>();

        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            return list;
        }

        int depth = parser.getDepth();
        String elementName = getListElementName();
        int eventType = parser.next();

        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                if (parser.getName().equals(elementName))
                {
                    T item = doParseListElement(parser);

                    if (item != null)
                    {
                        list.add(item);
                    }
                }
                else
                {
                    skip(parser);
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
            {
                break;
            }

            eventType = parser.next();
        }

        return list;
    }
}
