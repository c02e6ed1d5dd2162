/*
 * Collects WirelessInstallEnumToFlagMapping items through ArrayListParser, using an element name
 * the caller chooses at construction.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessInstallEnumToFlagMapping;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlagToEnumMappingListParser extends ArrayListParser<WirelessInstallEnumToFlagMapping> {

    private String mListElementName;

    public FlagToEnumMappingListParser(String elementName)
    {
        mListElementName = elementName;
    }

    /**
     * Returns the constructor's name unchanged, so the caller must pass the name the reply
     * actually uses.
     */
    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected WirelessInstallEnumToFlagMapping doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser is built for every element, and each one receives the same name.
        return new FlagToEnumMappingListItemParser(mListElementName).parse(parser);
    }
}
