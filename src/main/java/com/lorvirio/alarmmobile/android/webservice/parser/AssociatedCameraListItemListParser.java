/*
 * Reads a list of cameras tied to a stream video recorder and hands each item to
 * SVRAssociatedCameraListItemParser. The no-argument constructor uses "aci" as the item element
 * name, and the other constructor lets callers name a different one.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the cameras associated with a stream video recorder; each is an "aci" element.
 */
public class AssociatedCameraListItemListParser extends ArrayListParser<SVRAssociatedCameraListItem>
{
    private final String mListElementName;

    public AssociatedCameraListItemListParser()
    {
        this("aci");
    }

    public AssociatedCameraListItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected SVRAssociatedCameraListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser instance is made for each element, so none is shared between items.
        return new SVRAssociatedCameraListItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
