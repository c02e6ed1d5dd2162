/*
 * Parses dashboard card items under a configurable element name, "dcli" by default. Each matching
 * element is read by a new DashboardCardItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the dashboard card settings ("dcli" elements by default).
 */
public class DashboardCardListParser extends ArrayListParser<DashboardCardListItem>
{
    private final String mListElementName;

    public DashboardCardListParser()
    {
        this("dcli");
    }

    public DashboardCardListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected DashboardCardListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Unlike the camera and permission lists, the item parser is not given the element name,
        // so a custom name only changes which elements the list treats as items.
        return new DashboardCardItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
