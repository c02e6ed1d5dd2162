/*
 * Parses a list of garage door items from XML and hands each element to GarageDoorItemParser. The
 * element name to match defaults to "gdi", and the second constructor can replace it.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorItemListParser extends ArrayListParser<GarageDoorItem> {

    private String mListElementName = "gdi";

    public GarageDoorItemListParser() {
    }

    public GarageDoorItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected GarageDoorItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser is created for each element, so no parser state carries over from one
        // item to the next.
        GarageDoorItemParser garageDoorItemParser = new GarageDoorItemParser();
        return garageDoorItemParser.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

}
