/*
 * Supplies ArrayListParser with the item element name and a per-item reader, and each item is
 * handed to a new PotentialConnectionInfoParser, which takes no element name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "pcil" list of ways to reach a camera during installation: one "pci" element per way.
 */
public class PotentialConnectionInfoListParser extends ArrayListParser<PotentialConnectionInfo> {

    private static final String LIST_ITEM_NAME = "pci";

    @Override
    protected String getListElementName() {
        return LIST_ITEM_NAME;
    }

    @Override
    protected PotentialConnectionInfo doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each item is read from its attributes alone, so a missing attribute falls back to the
        // defaults set in PotentialConnectionInfoParser instead of failing.
        return new PotentialConnectionInfoParser().parse(parser);
    }
}
