/*
 * Parses a list of lights. ArrayListParser finds each element by the name getListElementName
 * returns, and a new LightItemParser reads each one.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightItemListParser extends ArrayListParser<LightItem> {

    /**
     * The element name of each light; XML that uses another tag passes it to the second
     * constructor.
     */
    private String mListElementName = "li";

    public LightItemListParser() {
    }

    /**
     * For XML whose lights use another tag than "li"; the name given replaces the default.
     */
    public LightItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected LightItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new LightItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
