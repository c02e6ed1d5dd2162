/*
 * Parses a list of WirelessEncryptionAlgorithmProperties, taking the list element name from the
 * constructor and reading each element with WirelessEncryptionAlgorithmPropertiesParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessEncryptionAlgorithmPropertiesListParser extends ArrayListParser<WirelessEncryptionAlgorithmProperties> {

    /**
     * Supplied through getListElementName; the element parser does not compare tag names.
     */
    private String mListElementName;

    public WirelessEncryptionAlgorithmPropertiesListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected WirelessEncryptionAlgorithmProperties doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh parser is created for each element, so the elements are parsed independently of
        // one another.
        return new WirelessEncryptionAlgorithmPropertiesParser().parse(parser);
    }
}
