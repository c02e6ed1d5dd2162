/*
 * Supplies ArrayListParser with the item element name and a per-item reader, and each
 * install-method item is handed whole to a new InstallMethodsGroupPropertiesParser, which takes no
 * element name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallMethodsGroupProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "imgps" list of a camera model's install methods: one "imgp" element per method.
 */
public class InstallMethodsGroupPropertiesListParser extends ArrayListParser<InstallMethodsGroupProperties> {

    private static final String LIST_ITEM_NAME = "imgp";

    @Override
    protected String getListElementName() {
        return LIST_ITEM_NAME;
    }

    @Override
    protected InstallMethodsGroupProperties doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each item, so no parser state carries over from one install
        // method to the next.
        return new InstallMethodsGroupPropertiesParser().parse(parser);
    }
}
