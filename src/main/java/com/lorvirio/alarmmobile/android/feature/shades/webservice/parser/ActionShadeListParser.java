/*
 * Parses a list of action shade elements. The element name reported to the parent is ashdi unless
 * the caller passes another name. Each element is built by a new ActionShadeItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionShadeListParser extends ArrayListParser<ActionShade> {

    private String mListElementName;
    
    public ActionShadeListParser() {
        mListElementName = "ashdi";
    }
    
    public ActionShadeListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected ActionShade doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

        // Calls doParse directly rather than parse, unlike ShadesListParser, so only the item's
        // own attribute reading runs here.
        ActionShade shade = new ActionShadeItemParser().doParse(xmlPullParser);

        return shade;
    }

}
