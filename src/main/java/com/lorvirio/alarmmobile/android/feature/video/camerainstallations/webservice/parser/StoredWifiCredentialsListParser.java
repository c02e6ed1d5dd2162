/*
 * Supplies the item element name to ArrayListParser and reads each item with a
 * StoredWifiCredentialsParser built with that same name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "swcl" list of Wi-Fi networks stored for the customer: one "swc" element per network.
 */
public class StoredWifiCredentialsListParser extends ArrayListParser<StoredWifiCredentials> {

    /**
     * Both overrides use this one constant, so the name that marks an item always matches the name
     * the item parser is given.
     */
    private static final String LIST_ITEM_NAME = "swc";

    @Override
    protected String getListElementName() {
        return LIST_ITEM_NAME;
    }

    @Override
    protected StoredWifiCredentials doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new StoredWifiCredentialsParser(LIST_ITEM_NAME).parse(parser);
    }
}
