/*
 * Parses a list of shade elements into ShadeItems. The elements are named si by default or by a
 * name the caller chooses. Each one is handled by a fresh ShadeItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShadesListParser extends ArrayListParser<ShadeItem> {

    private String mListElementName;

    public ShadesListParser() {
        mListElementName = "si";
    }
    
    /**
     * Lets the same item parsing serve a response that wraps shade items under a different element
     * name.
     */
    public ShadesListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected ShadeItem doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

        ShadeItem shadeItem = new ShadeItemParser().parse(xmlPullParser);

        return shadeItem;
    }
}
