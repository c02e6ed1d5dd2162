/*
 * Supplies ArrayListParser with the item element name and a per-item reader, and each
 * installing-camera item is handed whole to a new InstallingCameraParser built for the same
 * element name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the list of cameras being installed: one "ic" element per camera.
 */
public class InstallingCameraListParser extends ArrayListParser<InstallingCamera> {

    private static final String LIST_ITEM_NAME = "ic";

    @Override
    protected String getListElementName() {
        return LIST_ITEM_NAME;
    }

    @Override
    protected InstallingCamera doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each item, so no state carries over from one installing camera
        // to the next.
        return new InstallingCameraParser(LIST_ITEM_NAME).parse(parser);
    }
}
