/*
 * Reads repeated gate elements into a list of GateItem objects. The element name to match defaults
 * to "gai" and can be replaced through the second constructor. Each matching element is read by a
 * new GateItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GateItemListParser extends ArrayListParser<GateItem> {

    private String mListElementName = "gai";

    public GateItemListParser() {
    }

    /**
     * Lets a caller whose answer names the gate elements differently reuse this parser.
     */
    public GateItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected GateItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GateItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
