/*
 * Supplies ArrayListParser with the item element name and a per-item reader, and each found-camera
 * item is handed whole to a new CamerasOfSelectedModelParser built for the same element name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the list of cameras found on the network: one "cosm" element per camera.
 */
public class CamerasOfSelectedModelListParser extends ArrayListParser<CameraOfSelectedModel> {

    private static final String LIST_ITEM_NAME = "cosm";

    @Override
    protected String getListElementName() {
        return LIST_ITEM_NAME;
    }

    @Override
    protected CameraOfSelectedModel doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each item, so no parser state carries over from one found
        // camera to the next.
        return new CamerasOfSelectedModelParser(LIST_ITEM_NAME).parse(parser);
    }
}
