/*
 * Parses a list of WirelessEncryptionProperties, taking the list element name from the constructor
 * and reading each element with WirelessEncryptionPropertiesParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessEncryptionPropertiesListParser extends ArrayListParser<WirelessEncryptionProperties> {

    /**
     * Supplied through getListElementName; the element parser does not compare tag names.
     */
    private String mListElementName;

    public WirelessEncryptionPropertiesListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected WirelessEncryptionProperties doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh parser is created for each element, so no state is shared between elements.
        return new WirelessEncryptionPropertiesParser().parse(parser);
    }
}
